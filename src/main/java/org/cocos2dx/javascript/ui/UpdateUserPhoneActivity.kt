package org.cocos2dx.javascript.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import org.cocos2dx.javascript.web.OutsideServices

/**
 * The screen the app's bound/phone link opens: the user enters the phone number to bind; the
 * account service binds it, and the number goes back to the caller as the "phone" result.
 */
class UpdateUserPhoneActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "绑定手机号"
        val phone = EditText(this)
        phone.hint = "手机号"
        phone.inputType = InputType.TYPE_CLASS_PHONE
        val confirm = Button(this)
        confirm.text = "确定"
        confirm.setOnClickListener {
            val number = phone.text.toString().trim()
            if (number.isNotEmpty()) {
                OutsideServices.bindPhone(this, number)
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("phone", number))
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(phone)
        layout.addView(confirm)
        setContentView(layout)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UpdateUserPhoneActivity::class.java))
        }
    }
}
