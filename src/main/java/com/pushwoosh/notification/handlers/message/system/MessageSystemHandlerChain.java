/*
 * Holds an ordered, mutable collection of system message handlers behind the generic Chain
 * interface. The Builder gathers handlers and passes its list to the chain, and callers run the
 * handlers by walking the iterator.
 */
package com.pushwoosh.notification.handlers.message.system;

import com.pushwoosh.internal.chain.Chain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MessageSystemHandlerChain implements Chain {

    private final  Collection<MessageSystemHandler> handlers;

    public static final class Builder {
        private final Collection<MessageSystemHandler> handlers = new ArrayList<>();

        Builder addHandler(MessageSystemHandler messageSystemHandler) {
            handlers.add(messageSystemHandler);
            return this;
        }

        public MessageSystemHandlerChain build() {
            return new MessageSystemHandlerChain(handlers);
        }
    }

    /**
     * The builder's list is kept, not copied, so adding to the builder after build() also changes
     * the built chain.
     */
    private MessageSystemHandlerChain(Collection<MessageSystemHandler> handlers) {
        this.handlers = handlers;
    }

    public void addHandler(MessageSystemHandler messageSystemHandler) {
        handlers.add(messageSystemHandler);
    }

    @Override
    public void addItem(Object item) {
        // Any item that isn't a MessageSystemHandler makes this cast throw ClassCastException.
        addHandler((MessageSystemHandler) item);
    }

    public void removeHandler(MessageSystemHandler messageSystemHandler) {
        handlers.remove(messageSystemHandler);
    }

    @Override
    public Iterator<MessageSystemHandler> getIterator() {
        return handlers.iterator();
    }

    @Override
    public void removeItem(Object item) {
        removeHandler((MessageSystemHandler) item);
    }
}
