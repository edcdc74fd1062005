/*
 * RxJava Function returning the Retrofit response it receives unchanged, so a map step with it
 * leaves the stream as it is.
 */
package com.selrelor.mvp.callback;

import io.reactivex.functions.Function;

import retrofit2.Response;

public class IdentityResponseMapper implements Function<Response<String>, Response<String>> {

    @Override
    public Response<String> apply(Response<String> response) throws Exception {
        return response;
    }
}
