/*
 * Loads one category's news through the parent DiscoverFragment's service and lists the titles in
 * lvNews. newInstance puts the category alias in the arguments. onViewCreated starts the request
 * and keeps it in call so that onDestroyView can cancel it. The fragment must be a child of
 * DiscoverFragment, or the cast fails.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.zt.wifiassistant.R
import com.zt.wifiassistant.bean.response.News
import kotlinx.android.synthetic.main.fragment_news.*
import me.yokeyword.fragmentation.SupportFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The news titles of one category (a page of DiscoverFragment, whose service it uses). */
class NewsFragment : SupportFragment() {

    private var call: Call<News>? = null

    companion object {
        fun newInstance(alias: String) = NewsFragment().apply { arguments = Bundle().apply { putString("alias", alias) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments and the alias are asserted non-null, and only fragments built with
        // newInstance carry them.
        call = (parentFragment as DiscoverFragment).service.getNews(arguments!!.getString("alias")!!)
        call!!.enqueue(object : Callback<News> {
            override fun onFailure(call: Call<News>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(call: Call<News>, response: Response<News>) {
                // A missing body, data or news list becomes an empty list, so a partial response
                // shows no rows instead of throwing.
                val titles = response.body()?.data?.news.orEmpty().map { it.title }
                lvNews.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, titles)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps a late response from being delivered as onResponse after lvNews is
        // gone.
        call?.cancel()
    }
}
