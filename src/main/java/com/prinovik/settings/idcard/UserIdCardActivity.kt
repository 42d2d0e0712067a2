/*
 * Hosts the ID card screen, placing the card fragment in its container and routing the back button
 * to normal back handling.
 */
package com.prinovik.settings.idcard

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.prinovik.base.MVVMBaseActivity
import org.cdta.iride.R

class UserIdCardActivity : MVVMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_id_card)
        val fragment: Fragment = UserIdCardFragment()
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()

        findViewById<ImageView>(R.id.back_button).setOnClickListener { onBackPressed() }
    }
}
