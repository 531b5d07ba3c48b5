/*
 * Subclasses OkHttp's ResponseBody, overriding length, content type, source and close. Close
 * passes through to the base class.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.BufferedSource

class ResponseBodyEx : ResponseBody() {
    override fun contentLength(): Long {
        TODO("not implemented")
    }

    override fun contentType(): MediaType? {
        TODO("not implemented")
    }

    override fun source(): BufferedSource {
        TODO("not implemented")
    }

    /**
     * Defers to ResponseBody's own close logic.
     */
    override fun close() {
        super.close()


    }
}
