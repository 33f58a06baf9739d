/*
 * Small view helpers shared by the settings screens. They convert dp to pixels, pick a palette
 * from the night-mode bits, make 12dp rounded fills, and build a dialog whose column is filled
 * through addRow. addRow gives each child the full width with 10dp above it. field and button
 * style their view from an AppPalette and return it, so callers can keep a reference.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The result is truncated toward zero. At density 2.75, dp(6) is 16.5 and becomes 16 px.
 */
internal fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * The palette for the stored display mode, following the system's night mode when asked to.
 */
internal fun Context.themePalette(mode: AppDisplayMode): AppPalette {
    // Only the night bits of uiMode are compared. Anything other than NIGHT_YES, including
    // undefined, counts as day.
    val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    return AppTheme.forMode(mode, night)
}

internal fun rounded(context: Context, color: Int): GradientDrawable = GradientDrawable().apply {
    setColor(color)
    cornerRadius = context.dp(12).toFloat()
}

/**
 * Shows a plain Dialog holding a titled column on a palette.card background; content fills the column.
 */
internal fun showColumnDialog(
    context: Context,
    palette: AppPalette,
    title: String,
    content: LinearLayout.() -> Unit
): Dialog {
    val column = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        context.dp(20).let { setPadding(it, it, it, it) }
        addView(TextView(context).apply {
            text = title
            textSize = 18f
            setTextColor(palette.primaryText)
        })
        // content runs with the column as receiver after the title is added, so its rows appear
        // below the title.
        content()
    }
    return Dialog(context).apply {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(column)
        // The inset leaves 16dp of transparent margin around the rounded card, and the
        // MATCH_PARENT width makes the card span the screen minus that margin.
        window?.setBackgroundDrawable(InsetDrawable(rounded(context, palette.card), context.dp(16)))
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        show()
    }
}

/**
 * Returns the same view, so callers can keep styling or hold it after it is added.
 */
internal fun <T : View> LinearLayout.addRow(view: T): T = view.also {
    addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = context.dp(10) })
}

internal fun LinearLayout.field(palette: AppPalette, hint: String, value: String?): EditText =
    addRow(EditText(context).apply {
        this.hint = hint
        setText(value)
        setTextColor(palette.primaryText)
        setHintTextColor(palette.secondaryText)
        background = rounded(context, palette.field)
        context.dp(12).let { setPadding(it, it, it, it) }
    })

internal fun LinearLayout.button(palette: AppPalette, label: String, onClick: (Button) -> Unit): Button =
    addRow(Button(context).apply {
        text = label
        // Turning off all-caps keeps labels as written, which matters for mixed-case and non-Latin
        // text.
        isAllCaps = false
        setTextColor(palette.buttonText)
        background = rounded(context, palette.accent)
        setOnClickListener { onClick(this) }
    })
