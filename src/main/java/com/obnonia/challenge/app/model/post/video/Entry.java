/*
 * Holds one video entry read from a JSON feed, with each field tied by its @JsonField annotation
 * to a JSON key. That includes keys with a prefix and a colon, such as "media:group" and
 * "gd:etag", which a Java field name cannot spell. Nested Title, Content and MediaGroup objects
 * carry the entry's parts. The string fields hold namespace and tag attributes as plain text. The
 * getters and setters only read and write fields, with no checks or conversions.
 */
package com.obnonia.challenge.app.model.post.video;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

@JsonObject("entry")
public class Entry {

    @JsonField("title")
    private Title title;

    @JsonField("content")
    private Content content;

    /**
     * The key keeps its colon, so the annotation value, not the field name, has to match the
     * incoming key exactly.
     */
    @JsonField("media:group")
    private MediaGroup mediaGroup;

    @JsonField("xmlns")
    private String xmlns;

    @JsonField("xmlns:media")
    private String xmlnsMedia;

    @JsonField("gd:etag")
    private String gdEtag;

    @JsonField("xmlns:yt")
    private String xmlnsYt;

    @JsonField("xmlns:gd")
    private String xmlnsGd;

    public MediaGroup getMediaGroup() {
        return mediaGroup;
    }

    public void setMediaGroup(MediaGroup mediaGroup) {
        this.mediaGroup = mediaGroup;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getXmlnsMedia() {
        return xmlnsMedia;
    }

    public void setXmlnsMedia(String xmlnsMedia) {
        this.xmlnsMedia = xmlnsMedia;
    }

    public String getGdEtag() {
        return gdEtag;
    }

    public void setGdEtag(String gdEtag) {
        this.gdEtag = gdEtag;
    }

    public String getXmlnsGd() {
        return xmlnsGd;
    }

    public void setXmlnsGd(String xmlnsGd) {
        this.xmlnsGd = xmlnsGd;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public String getXmlnsYt() {
        return xmlnsYt;
    }

    public void setXmlnsYt(String xmlnsYt) {
        this.xmlnsYt = xmlnsYt;
    }
}
