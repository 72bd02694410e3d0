/*
 * Shows a list of ClientScanResult in a RecyclerView. The list is held, not copied, and read on
 * each bind, so changes show only after a notify call.
 */
package com.zt.wifiassistant.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zt.wifiassistant.R
import com.zt.wifiassistant.bean.ClientScanResult

/** The client list's rows (layoutRes: item_device): vendor, then IP and MAC. */
class ClientAdapter(private val layoutRes: Int, private val data: List<ClientScanResult>) :
        RecyclerView.Adapter<ClientAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout passed as layoutRes must contain both ids, or creating a holder throws.
         */
        val tvVendor: TextView = view.findViewById(R.id.tvVendor)!!
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // A device with no vendor shows a fixed placeholder label.
        holder.tvVendor.text = item.vendor ?: "未知设备"
        holder.tvAddress.text = "${item.ip ?: ""}  ${item.hwAddr ?: ""}"
    }
}
