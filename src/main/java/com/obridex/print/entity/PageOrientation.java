/*
 * Package-private set of the two page orientations, landscape and portrait.
 */
package com.obridex.print.entity;

enum PageOrientation {
    LANDSCAPE,
    PORTRAIT
}
