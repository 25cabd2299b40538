/*
 * Plain data holder for a player's profile and the chat, streaming, connection and trivia settings
 * that come with it; every field is public and filled through one constructor.
 */
package com.cyderex.models;

public class Player {
    public int id;
    public String username;
    public String avatar;

    public String referral;
    public String minAmount;
    public String suggestDescription;
    public String inviteDescription;

    /**
     * These initial values are replaced whenever an object is built through the constructor, which
     * assigns every field except userId.
     */
    public int maxStreamingUser = 10000;
    public String maxStreamingUserMsg;

    public boolean disableChat;
    public int chatLimit = 0;
    public int maxChatCount = 1000;
    public int chatDelay = 1000;
    public int totalQuestions = 0;

    public boolean disableStreamRefresh;

    public int keepAlive = 40000;
    public int serverTimeout = 80000;

    public String lifelineQuestionsLimit;
    public String red5proAudio;
    public String payoutMultiple;

    /**
     * Not set by the constructor, so it stays null until assigned directly.
     */
    public String userId;

    /**
     * Stores each argument in the field of the same name; callers must match this long positional
     * list exactly, since neighbouring parameters often share a type, such as the four Strings
     * after avatar.
     */
    public Player(int id,String username,String avatar,String referral,String minAmount,String suggestDescription,String inviteDescription,int maxStreamingUser,String maxStreamingUserMsg,boolean disableChat,int chatLimit,int maxChatCount,int chatDelay,int totalQuestions,boolean disableStreamRefresh,int keepAlive,int serverTimeout,String lifelineQuestionsLimit,String red5proAudio,String payoutMultiple){
        this.id = id;
        this.username = username;
        this.avatar = avatar;
        this.referral = referral;
        this.minAmount = minAmount;
        this.suggestDescription = suggestDescription;
        this.inviteDescription = inviteDescription;

        this.maxStreamingUser = maxStreamingUser;
        this.maxStreamingUserMsg = maxStreamingUserMsg;

        this.disableChat = disableChat;
        this.chatLimit = chatLimit;
        this.maxChatCount = maxChatCount;
        this.chatDelay = chatDelay;
        this.totalQuestions = totalQuestions;

        this.disableStreamRefresh = disableStreamRefresh;

        this.keepAlive = keepAlive;
        this.serverTimeout = serverTimeout;

        this.lifelineQuestionsLimit = lifelineQuestionsLimit;
        this.red5proAudio = red5proAudio;

        this.payoutMultiple = payoutMultiple;
    }
}
