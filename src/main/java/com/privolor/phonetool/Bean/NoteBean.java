/*
 * Holds one note with an id, title and content, all set only by the constructor; NoteBeanList
 * holds these, and id has no getter.
 */
package com.privolor.phonetool.Bean;

public class NoteBean {
    private int id;
    private String title;
    private String content;

    public NoteBean(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
