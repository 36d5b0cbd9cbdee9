/*
 * Holds one notification's content, mapped to JSON keys by Gson: an id, title, text, ticker, URL,
 * a boxed interval and a redirect handler name. Instances have only getters once built, and they
 * compare and hash by all seven fields, any of which may be null.
 */
package com.talvato.android.quinoa.lib.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Setting a field here requires the constructor or Gson, since no setters exist.
 */
public class QuinoaNotification {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("ticker")
    private String ticker;

    @SerializedName("url")
    private String url;

    /**
     * Boxed, so a missing or null JSON value stays null instead of becoming 0.
     */
    @SerializedName("interval")
    private Long interval;

    @SerializedName("redirect_handler")
    private String redirectHandler;

    public QuinoaNotification(String id, String title, String text, String ticker, String url, Long interval, String redirectHandler) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.ticker = ticker;
        this.url = url;
        this.interval = interval;
        this.redirectHandler = redirectHandler;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTicker() {
        return ticker;
    }

    public String getUrl() {
        return url;
    }

    public Long getInterval() {
        return interval;
    }

    public String getRedirectHandler() {
        return this.redirectHandler;
    }

    /**
     * Accepts subclasses through instanceof and compares each field with a null-safe check, so two
     * notifications whose fields are all null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuinoaNotification)) return false;

        final QuinoaNotification that = (QuinoaNotification) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (ticker != null ? !ticker.equals(that.ticker) : that.ticker != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (interval != null ? !interval.equals(that.interval) : that.interval != null) return false;
        return redirectHandler != null ? redirectHandler.equals(that.redirectHandler) : that.redirectHandler == null;
    }

    /**
     * Combines the same seven fields as equals with the usual 31 multiplier, and a null field adds
     * 0, so equal notifications hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (ticker != null ? ticker.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (interval != null ? interval.hashCode() : 0);
        result = 31 * result + (redirectHandler != null ? redirectHandler.hashCode() : 0);
        return result;
    }

    /**
     * Quotes each string value but not interval, which prints as a bare number or null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QuinoaNotification{");
        sb.append("id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", ticker='").append(ticker).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", interval=").append(interval);
        sb.append(", redirectHandler='").append(redirectHandler).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
