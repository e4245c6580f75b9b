/*
 * Wraps another SSLSocketFactory and passes every socket it creates through the subclass's
 * configureSocket before returning it. Cipher suite queries go straight to the wrapped factory,
 * and each createSocket overload forwards its arguments unchanged.
 */
package com.aldabex.mobile.common.network

import com.aldabex.mobile.common.DelegateLazyInitializer
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

abstract class DelegatingSSLSocketFactory(delegate: SSLSocketFactory) :
    SSLSocketFactory() {

    companion object

    /**
     * The wrapped factory is resolved lazily through DelegateLazyInitializer on first use.
     */
    private val delegate by lazy(DelegateLazyInitializer(delegate))

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    override fun createSocket(): SSLSocket {
        // Each overload casts the delegate's result to SSLSocket, so a delegate returning a plain
        // Socket fails with ClassCastException.
        return configureSocket(delegate.createSocket() as SSLSocket)
    }

    override fun createSocket(host: String, port: Int): SSLSocket {
        return configureSocket(delegate.createSocket(host, port) as SSLSocket)
    }

    override fun createSocket(
        host: String,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): SSLSocket {
        return configureSocket(delegate.createSocket(host, port, localAddress, localPort) as SSLSocket)
    }

    override fun createSocket(host: InetAddress, port: Int): SSLSocket {
        return configureSocket(delegate.createSocket(host, port) as SSLSocket)
    }

    override fun createSocket(
        host: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): SSLSocket {
        return configureSocket(
            delegate.createSocket(
                host,
                port,
                localAddress,
                localPort
            ) as SSLSocket
        )
    }

    /**
     * Layers TLS over an already connected socket; autoClose is passed on, so closing the TLS
     * socket can also close the underlying one.
     */
    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): SSLSocket {
        return configureSocket(
            delegate.createSocket(socket, host, port, autoClose) as SSLSocket
        )
    }

    /**
     * Called once on each new socket; the returned socket is what callers receive.
     */
    abstract fun configureSocket(sslSocket: SSLSocket): SSLSocket
}
