package com.solnotro.salarycalc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Not a test: the README's start command runs it to open the launcher activity under Robolectric
 * and print the text on its screen, then the privacy guide above it.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchScreenPrinter {

    @Test
    fun printLauncherScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("== ${activity.title}")
        print(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.let { println("== dialog"); print(it.window!!.decorView) }
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
