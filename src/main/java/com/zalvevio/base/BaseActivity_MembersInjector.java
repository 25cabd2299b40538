/*
 * Sets the NetworkChangeReceiver field of a BaseActivity through Dagger's MembersInjector
 * contract. create wraps a Provider, and injectMembers then asks that provider for an instance and
 * passes it to the static injectNetworkChangeReceiver, which writes the field directly.
 */
package com.zalvevio.base;

import com.zalvevio.chatui.NetworkChangeReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    private final Provider<NetworkChangeReceiver> networkChangeReceiverProvider;

    public BaseActivity_MembersInjector(
            Provider<NetworkChangeReceiver> networkChangeReceiverProvider) {
        this.networkChangeReceiverProvider = networkChangeReceiverProvider;
    }

    public static MembersInjector<BaseActivity> create(
            Provider<NetworkChangeReceiver> networkChangeReceiverProvider) {
        return new BaseActivity_MembersInjector(networkChangeReceiverProvider);
    }

    @Override
    public void injectMembers(BaseActivity instance) {
        // get() runs on every injection, so the provider's scope decides whether activities share
        // one receiver.
        injectNetworkChangeReceiver(instance, networkChangeReceiverProvider.get());
    }

    public static void injectNetworkChangeReceiver(
            BaseActivity instance, NetworkChangeReceiver networkChangeReceiver) {
        // This direct write needs the field to be visible from this package.
        instance.networkChangeReceiver = networkChangeReceiver;
    }
}
