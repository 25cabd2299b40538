/*
 * Holds one IApiService reference, which TriviaServerApiClient replaces each time it rebuilds its
 * client.
 */
package com.lordato.data.remote.apiservice;

public class MyServiceHolder {
    IApiService myService = null;
    public IApiService get(){
        return myService;
    }
    public void set(IApiService service){
        this.myService = service;
    }
}
