/*
 * Binds EnhanceBean rows to a RecyclerView, choosing one of two layouts per row. A row with a
 * non-null count is a header and uses item_enhance_header; every other row uses item_enhance. Rows
 * are only ever appended, through addData, which notifies just the new last position.
 */
package com.zt.wifiassistant.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zt.wifiassistant.R
import com.zt.wifiassistant.bean.EnhanceBean
import kotlinx.android.synthetic.main.item_enhance.view.*

/** The enhancement rows: headers show their count, items whether they are enhanced yet. */
class EnhanceAdapter : RecyclerView.Adapter<EnhanceAdapter.Holder>() {
    val data = mutableListOf<EnhanceBean>()

    fun addData(bean: EnhanceBean) {
        data.add(bean)
        notifyItemInserted(data.size - 1)
    }

    override fun getItemCount() = data.size

    // The layout id itself serves as the view type, so onCreateViewHolder can inflate viewType
    // without any mapping.
    override fun getItemViewType(position: Int) =
        if (data[position].count != null) R.layout.item_enhance_header else R.layout.item_enhance

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        holder.itemView.tvName.text = bean.name
        // A header shows its count. An item shows the finished text only when enhanced is exactly
        // true, so both null and false show the in-progress text.
        holder.itemView.tvInfo.text = bean.count ?: if (bean.enhanced == true) "已优化" else "优化中..."
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
