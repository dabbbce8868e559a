/*
 * Adds fixed User-Agent and Accept headers to every request before passing it down the chain;
 * addHeader appends to any existing values rather than replacing them.
 */
package com.allavel.iptv.data.remote

import okhttp3.Interceptor
import okhttp3.Response

class PanelInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("User-Agent", "IPTVSmarters")
            .addHeader("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
