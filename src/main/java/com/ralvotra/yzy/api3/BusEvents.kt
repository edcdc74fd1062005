/*
 * Holds the string names of three custom-client bus events as constants.
 */
package com.ralvotra.yzy.api3

object BusEvents {
    const val rxCustomSetClient: String = "rx_custom_set_client"
    const val rxCustomOpenView: String = "rx_custom_open_view"
    const val msgCustomOpenChat: String = "msg_custom_open_chat"
}
