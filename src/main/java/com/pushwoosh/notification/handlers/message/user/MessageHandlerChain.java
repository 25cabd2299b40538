/*
 * Keeps an ordered, mutable collection of user message handlers behind the generic Chain
 * interface. The Builder collects handlers and passes its list straight to the chain, and callers
 * run the handlers by iterating.
 */
package com.pushwoosh.notification.handlers.message.user;

import com.pushwoosh.internal.chain.Chain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class MessageHandlerChain implements Chain {

    private final Collection<MessageHandler> handlers;

    public static final class Builder {
        private final Collection<MessageHandler> handlers = new ArrayList<>();


        Builder addHandler(MessageHandler hndlr) {
            handlers.add(hndlr);
            return this;
        }

        public MessageHandlerChain build() {
            return new MessageHandlerChain(handlers);
        }
    }

    /**
     * The builder's list is shared, not copied, so adding through the builder after build() also
     * changes the chain.
     */
    private MessageHandlerChain(Collection<MessageHandler> handlers) {
        this.handlers = handlers;
    }

    public void addHandler(MessageHandler hndlr) {
        handlers.add(hndlr);
    }

    @Override
    public void addItem(Object item) {
        // Items must be MessageHandler instances, or this cast throws.
        addHandler((MessageHandler) item);
    }

    public void removeHandler(MessageHandler hndlr) {
        handlers.remove(hndlr);
    }

    @Override
    public Iterator<MessageHandler> getIterator() {
        return handlers.iterator();
    }

    @Override
    public void removeItem(Object item) {
        removeHandler((MessageHandler) item);
    }
}
