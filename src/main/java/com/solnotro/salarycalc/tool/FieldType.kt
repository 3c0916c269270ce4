/*
 * Kinds of input a FieldSpec field accepts; FieldSpec defaults to AMOUNT.
 */
package com.solnotro.salarycalc.tool

enum class FieldType {
    AMOUNT,      // money amount
    INT,         // integer
    PERCENT,     // percentage
    SELECT,      // single choice from options
    TEXT         // plain text
}
