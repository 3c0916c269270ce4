/*
 * Display styles a ResultRow can take; ResultRow defaults to NORMAL.
 */
package com.solnotro.salarycalc.tool

enum class RowStyle { NORMAL, HIGHLIGHT, POSITIVE, NEGATIVE, CAPTION }
