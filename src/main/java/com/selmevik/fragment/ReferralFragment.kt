/*
 * Shows the signed-in user's referral code and lets the user share it through an app chooser or
 * copy it to the clipboard.
 */
package com.selmevik.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmevik.model.singletone.SaveData
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R
import kotlinx.android.synthetic.main.fragment_referral.*

class ReferralFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireBaseActivity().setToolbarTitle(R.string.text_referral)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_referral, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Blank when there is no user or no code. Both buttons read the code back from this view,
        // so they use whatever text it shows.
        tvReferral.text = SaveData.user?.referralCode

        btnShareReferral.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            // The shared text is msg_use_referral_code formatted with the app name, with the code
            // appended directly after it and no separator added.
            intent.putExtra(
                Intent.EXTRA_TEXT,
                requireBaseActivity().resources.getString(
                    R.string.msg_use_referral_code, requireBaseActivity().resources
                        .getString(R.string.app_name)
                ) + tvReferral.text
            )
            // A chooser is used so the user picks the target app for each share.
            startActivity(
                Intent.createChooser(
                    intent, requireBaseActivity()
                        .resources.getString(R.string.msg_share_referral)
                )
            )
        }
        btnCopyReferral.setOnClickListener {
            val clipboard = requireBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "simple text" is only the clip's label; the copied content is the referral code.
            val clip: ClipData =
                ClipData.newPlainText("simple text", tvReferral.text.toString())
            clipboard.setPrimaryClip(clip)
            // Confirms the copy, since copying to the clipboard has no visible effect of its own.
            CommonUtils.showShortSnackbar(
                getCoordinatorLayout(), requireBaseActivity().resources
                    .getString(R.string.text_copy_to_clipboard)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
