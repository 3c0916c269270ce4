package com.solnotro.salarycalc

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solnotro.salarycalc.ui.widget.FormFieldView
import com.solnotro.salarycalc.util.MMKVStore

/** Marks the privacy guide as agreed, so MainActivity opens without it. */
fun agreePrivacy() = MMKVStore.putString("privacy_agreed", "1")

/** Every view of the given type under this one, in layout order. */
inline fun <reified T : View> View.all(): List<T> = tree(this).filterIsInstance<T>()

fun tree(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { tree(v.getChildAt(it)) } else emptyList()

/** The visible text of the view's TextViews, one line. */
fun View.text(): String = all<TextView>().filter { it.isShown || it.visibility == View.VISIBLE }
    .joinToString(" ") { it.text.toString() }

/** Types a value into a form field, as a user would. */
fun FormFieldView.type(value: String) = all<EditText>().single().setText(value)
