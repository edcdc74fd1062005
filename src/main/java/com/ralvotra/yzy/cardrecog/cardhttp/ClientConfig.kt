/*
 * By default the connection is direct, with 60-second connect and socket timeouts.
 */
package com.ralvotra.yzy.cardrecog.cardhttp

import java.net.Proxy

/**
 * 名片识别请求的连接设置：代理与超时（毫秒）
 */
class ClientConfig {
    var proxy: Proxy = Proxy.NO_PROXY
    var connectTimeout: Long = 60000
    var socketTimeout: Long = 60000
}
