/*
 * Package-private list of ISO A-series sheet sizes, A0 through A5.
 */
package com.obridex.print.entity;

enum PageSize {
    A0,
    A1,
    A2,
    A3,
    A4,
    A5
}
