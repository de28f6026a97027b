// Stand-in for anko (org.jetbrains.anko), which this build can't take: builds the Intent for an
// activity, putting each pair into its extras (String values), and starts it (in a new task
// when the context is not an activity, as from the application).
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent

object AnkoInternals {

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Only String values work here, others throw ClassCastException; anko itself takes most
        // Bundle types.
        params.forEach { (key, value) -> intent.putExtra(key, value as String?) }
        ctx.startActivity(intent)
    }
}
