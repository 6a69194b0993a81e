/*
 * The callback shape for passing on an activity's result with its codes.
 */
package app.base

import android.content.Intent

interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
