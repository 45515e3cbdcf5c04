/*
 * Shows a list of countries sorted by name, each with a flag, plus a progress bar, all driven by
 * CountryLookupViewModel. onAttach gets the view model from the activity and observes its progress
 * state. When content carrying countries and a rest URL arrives, the adapter is refilled. A fetch
 * is requested on every resume and whenever connectivity reports true, and tapping a row hands
 * that country back to the view model. The adapter only exists after onCreateView, so progress
 * states that arrive before then update nothing.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.FragmentCountryLookupBinding
import com.dorvedor.mon.databinding.ItemCountryBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso
import java.util.Arrays

class CountryLookupFragment : Fragment(),
    ViewBindingHolder<FragmentCountryLookupBinding> by ViewBindingPropertyDelegate() {

    private var viewModel: CountryLookupViewModel? = null
    private var adapter: CountryAdapter? = null

    inner class CountryViewHolder(binding: ItemCountryBinding) : RecyclerView.ViewHolder(binding.root) {
        val itemLayout: View = binding.itemLayout
        val nameText: TextView = binding.listText
        val flagImage: ImageView = binding.listImageView
    }

    /**
     * Holds the countries and the base URL used to build flag URLs; it starts empty until
     * updateCountries is called.
     */
    inner class CountryAdapter(private var baseUrl: String? = null, countryList: Array<MetaDataResponse.Country> = emptyArray()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var countries: Array<MetaDataResponse.Country> = countryList

        /**
         * Arrays.sort reorders the caller's array in place before it is stored. A pair where
         * either name is null counts as equal. For example, "spain" sorts before "Sweden" because
         * 'p' < 'w' once case is ignored.
         */
        fun updateCountries(baseUrl: String, countryList: Array<MetaDataResponse.Country>) {
            // Sort countries by name, ignoring case
            Arrays.sort(countryList) { country1, country2 ->
                if (country1?.name == null || country2?.name == null)
                    0
                else country1.name!!.compareTo(country2.name!!, true)
            }
            this.baseUrl = baseUrl
            this.countries = countryList
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int = countries.size

        /**
         * Returning the position makes every row its own view type, so holders are recycled only
         * between uses of the same position.
         */
        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemCountryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CountryViewHolder(binding)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // Guards against indexing into the empty initial array.
            if (countries.isEmpty())
                return

            viewHolder as CountryViewHolder
            viewHolder.nameText.text = countries[i].name

            viewHolder.itemLayout.setOnClickListener {
                // Reads adapterPosition when the click happens rather than the bound index, so a
                // row that has moved since binding selects its current country.
                viewModel?.selectCountry(countries[viewHolder.adapterPosition])
            }
            // When there is no flag URL, nothing is loaded, and the image keeps whatever the
            // layout or an earlier bind set.
            if (countries[i].getFlagUrl(baseUrl) != null) {
                Picasso.get()
                    .load(countries[i].getFlagUrl(baseUrl))
                    .fit()
                    .error(R.drawable.flag_icon_default)
                    .placeholder(R.drawable.flag_icon_default)
                    .into(viewHolder.flagImage)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Obtain ViewModel
        viewModel = activity?.let { ViewModels.getViewModel(it, CountryLookupViewModel::class.java) }
        // Uses the fragment, not its view, as lifecycle owner, so states can arrive while no
        // binding exists; the progress bar update is null-safe for that case.
        viewModel?.progressViewState?.observe(this) { progressState ->
            if (progressState == null)
                return@observe

            getBinding()?.progressBar?.visibility = if (progressState.isLoading) View.VISIBLE else View.GONE
            if (progressState.content?.countries != null && progressState.content?.instanceInfo?.restUrl != null) {
                // The flag base URL comes from UrlResolver, not from restUrl; restUrl only gates
                // the update.
                adapter?.updateCountries(UrlResolver.getAwsStaticBaseUrl(false), progressState.content!!.getSupportedCountriesForAndroid())
                adapter?.notifyDataSetChanged()
            }
        }

        // Monitor connectivity to perform updates automatically
        NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity?)
            .observe(this) { refresh ->
                if (refresh == true)
                    // Only a true emission triggers a refresh; false or null is ignored.
                    viewModel?.refresh()
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return bindView(FragmentCountryLookupBinding.inflate(inflater), this, CountryLookupFragment::class.simpleName) {
            // A fresh, empty adapter is made with each view, so the list stays blank until the
            // next progress state that carries countries.
            adapter = CountryAdapter()
            with(recyclerView) {
                setHasFixedSize(true)
                addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
                itemAnimator = DefaultItemAnimator()
                layoutManager = LinearLayoutManager(activity)
                adapter = this@CountryLookupFragment.adapter
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        withBinding {
            // Release the RecyclerView
            with(recyclerView) {
                // Detaching the layout manager and clearing child views lets the destroyed view's
                // rows be released.
                layoutManager = null
                removeAllViews()
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Requests data on each resume; the view model skips the fetch if one is already running.
        viewModel?.refresh()
    }

    private companion object

}
