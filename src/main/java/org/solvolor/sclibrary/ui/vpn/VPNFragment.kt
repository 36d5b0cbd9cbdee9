/*
 * Shows an offer screen and hides its bottom navigation badge. onCreateView inflates the binding,
 * then onViewCreated calls initOfferView, setupBadge and bindOfferState in that order. setupBadge
 * hides the nav badge and records in preferences that the promotion was seen. bindOfferState logs
 * a view event, then either fills the offer views with the discount or hides the offer block.
 * Views are found through the host activity rather than the binding, so they must be attached when
 * bindOfferState runs.
 */
package org.solvolor.sclibrary.ui.vpn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.solvolor.sclibrary.R
import org.solvolor.sclibrary.databinding.VpnFragmentBinding
import org.solvolor.sclibrary.firebaseanalytics.AnalyticsLogger
import org.solvolor.sclibrary.settings.SettingsHelper
import org.solvolor.sclibrary.support.LocaleHelper
import org.solvolor.sclibrary.ui.OfferViewHelper

class VPNFragment : Fragment() {

    private var _binding: VpnFragmentBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val homeViewModel =
            ViewModelProvider(this).get(OfferViewModel::class.java)

        _binding = VpnFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from keeping the destroyed view tree;
        // binding throws if used after this point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initOfferView(view)

        setupBadge()

        bindOfferState()
    }

    private fun setupBadge() {

        // requireActivity throws if the fragment is not attached.
        val navView = requireActivity().findViewById<BottomNavigationView>(R.id.W0)

        // getOrCreateBadge reuses an existing badge, so repeated calls reset the same one.
        val badge = navView.getOrCreateBadge(R.id.b1)

        badge.isVisible = false
        badge.number = 0

        badge.badgeTextColor = requireContext().getColor(R.color.h)
        badge.backgroundColor = requireContext().getColor(R.color.e)

        // If the context is null the flag is not written; apply saves it in the background.
        context?.getSharedPreferences(
            "VPNPromotion",
            Context.MODE_PRIVATE
        )?.let {
            it.edit()?.putBoolean("seen", true)?.apply()
        }
    }

    private fun openOfferLink(view: View) {
        // The URL is the base URL, then the locale, then "_tab"; for example base "B" and locale
        // "en" give "Ben_tab".
        val url = activity?.let { SettingsHelper.getBaseUrl(it) } +
                activity?.let { LocaleHelper().getLocale(it) } + "_tab"

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)

        // startActivity throws when no app can handle the intent. The click event is logged first,
        // so it is counted even if the launch fails.
        try {
            activity?.let {
                AnalyticsLogger.logEvent(
                    it,
                    "vpn_offer_clicked",
                    null,
                    allowPreview = true,
                    isUsefulEvent = true
                )
            }
            startActivity(intent)
        } catch (e: Exception) {
            // no app can open the link; ignored
        }
    }

    fun initOfferView(root: View) {
        val host = OfferViewHelper()
        host.bind(root, activity)
    }

    fun bindOfferState() {

        // This is null when there is no activity, and the check below treats null the same as
        // disabled.
        val isOfferEnabled = activity?.let { SettingsHelper.isOfferEnabled(it) }

        // The seen event is logged on every view creation, whether or not the offer is enabled.
        activity?.let {
            AnalyticsLogger.logEvent(
                it,
                "vpn_offer_seen",
                null,
                allowPreview = true,
                isUsefulEvent = true
            )
        }

        if (isOfferEnabled == true) {
            val tvOfferTitle = activity?.findViewById<TextView?>(R.id.d1)
            val hint = resources.getText(R.string.H).toString()
            // A discount of 20 becomes "20%", which is put into the string resource H.
            val percent = activity?.let { SettingsHelper.getDiscountPercent(it) }.toString() + "%"
            tvOfferTitle?.text = String.format(hint, percent)

            val tvOfferDiscount = activity?.findViewById<TextView?>(R.id.e1)

            // The check uses != true, so a null result hides the discount view.
            if (activity?.let { SettingsHelper.isDiscountVisible(it) } != true) {
                tvOfferDiscount?.visibility = View.GONE
            } else {
                tvOfferDiscount?.visibility = View.VISIBLE
            }

            val b = activity?.findViewById<Button?>(R.id.c1)

            b?.setOnClickListener { view ->
                openOfferLink(view)
            }
        } else {
           // When the offer is off, the whole offer container is hidden.
           activity?.findViewById<View?>(R.id.f1)?.visibility = View.GONE
        }

    }
}
