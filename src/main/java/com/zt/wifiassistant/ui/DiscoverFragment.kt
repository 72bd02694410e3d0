/*
 * Shows news categories fetched from ApiService as tabs over a ViewPager, with one NewsFragment
 * per category. The binding's resource field switches the view between loading, success and error
 * states. Its retry callback simply re-runs loadData. onLazyInitView must build the shared
 * Retrofit callback before loadData enqueues anything, and onDestroy cancels the last enqueued
 * request.
 */
package com.zt.wifiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zt.wifiassistant.api.ApiService
import com.zt.wifiassistant.api.Resource
import com.zt.wifiassistant.bean.response.Category
import com.zt.wifiassistant.databinding.FragmentDiscoverBinding
import com.zt.wifiassistant.di.Injectable
import com.zt.wifiassistant.isNetWorkAvailable
import com.zt.wifiassistant.ui.common.RetryCallback
import com.zt.wifiassistant.ui.view.NewsFragmentPagerAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_discover.*
import me.yokeyword.fragmentation.SupportFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscoverFragment : SupportFragment(), Injectable {

    @Inject
    lateinit var service: ApiService

    private lateinit var mBinding: FragmentDiscoverBinding
    /**
     * Shared by every request and assigned only in onLazyInitView, so loadData needs that method
     * to have run first.
     */
    private lateinit var callback: Callback<Category>
    private var call: Call<Category>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentDiscoverBinding.inflate(inflater, container, false)
        mBinding.retryCallback = object : RetryCallback {
            override fun retry() {
                loadData()
            }
        }
        return mBinding.root
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        //请求回调
        callback = object : Callback<Category> {
            override fun onFailure(call: Call<Category>?, t: Throwable?) {
                t?.printStackTrace()
                mBinding.resource = Resource.error("加载失败，请稍候再试", null)
            }

            // Retrofit calls this for any HTTP response, so body() can be null on an error code;
            // the state is still set to success, and tabs are built only when categories is
            // non-null.
            override fun onResponse(call: Call<Category>?, response: Response<Category>?) {
                mBinding.resource = Resource.success(response?.body())
                response?.body()?.data?.categories?.apply {
                    val fragments = ArrayList<NewsFragment>()
                    // One page per category, keyed by its alias and kept in server order; for
                    // example, 4 categories give 4 NewsFragments and 4 tabs.
                    for (i in indices) {
                        fragments.add(NewsFragment.newInstance(this[i].alias))
                    }
                    val adapter = NewsFragmentPagerAdapter(childFragmentManager, this, fragments)

                    // Keeps every page alive instead of the default single neighbour, so switching
                    // tabs never recreates pages.
                    vp.offscreenPageLimit = size
                    vp.adapter = adapter
                    tabLayout.setupWithViewPager(vp)
                }
            }
        }

        //初次加载异步请求数据
        loadData()
    }

    //请求网络数据
    private fun loadData() {
        if (isNetWorkAvailable(this)) {
            call = service.getCategory()
            call!!.enqueue(callback)
            mBinding.resource = Resource.loading(null)
        } else {
            mBinding.resource = Resource.error("网络异常，请检查网络连接", null)
        }
    }

    companion object {

        fun newInstance(): SupportFragment = DiscoverFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the outstanding request when the fragment is destroyed; nothing is done when no
        // request was made or it is already cancelled.
        if (call != null && !call!!.isCanceled) {
            call!!.cancel()
        }
    }
}
