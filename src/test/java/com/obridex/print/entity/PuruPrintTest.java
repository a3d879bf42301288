/*
 * Checks each PageSize constant against its ISO media, whose string form must be iso- plus the
 * lowercase constant name, e.g. A4 gives iso-a4.
 */
package com.obridex.print.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PuruPrintTest {

    @Test
    void resolvePageSizeGivesTheIsoMediaOfThePageSize() {
        PuruPrint print = new PuruPrint();
        for (PageSize pageSize : PageSize.values()) {
            print.setPageSize(pageSize);
            assertEquals("iso-" + pageSize.name().toLowerCase(), print.resolvePageSize().toString());
        }
    }
}
