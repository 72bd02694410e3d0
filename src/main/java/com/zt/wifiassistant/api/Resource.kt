/*
 * A load state for the UI. FragmentDiscoverBinding shows a spinner for LOADING and the message
 * with a retry button for ERROR. data may be carried in any state.
 */
package com.zt.wifiassistant.api

enum class Status { SUCCESS, ERROR, LOADING }

/** A value being loaded, with its status and, on error, a message to show. */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)

        fun <T> error(msg: String, data: T?) = Resource(Status.ERROR, data, msg)

        fun <T> loading(data: T?) = Resource(Status.LOADING, data, null)
    }
}
