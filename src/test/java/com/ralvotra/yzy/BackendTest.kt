package com.ralvotra.yzy

import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.startBackend
import com.ralvotra.yzy.AppTestSupport.stopBackend
import org.junit.After
import org.junit.Before

/** A test against the backend replacement: each test starts it on a fresh install and stops it with the screens it opened. */
abstract class BackendTest {

    lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = startBackend()
    }

    @After
    fun stopServer() = stopBackend(server)
}
