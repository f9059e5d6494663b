/*
 * Plain holder of one row's fields, with getters and setters and no other logic. Which fields are
 * filled depends on the constructor. The id-and-meaning constructor sets id, word, meaning and
 * pos, and the five-argument one also adds sentence. The boolean constructor sets word, sentence,
 * pos and tf. Any field a constructor does not take stays null, 0 or false until a setter fills
 * it.
 */
package com.ixlerel.swaengdictionary.Database;

/**
 * One row read or written by DbHelper: a meaning, a sentence, synonyms, a history entry or a
 * bookmark. tf tells whether a sentence or synonym row was found.
 */
public class DataModel {
    private int _id;
    private String word;
    private String meaning;
    private String pos;
    private String sentence;
    private String definition;
    private String synonym;
    private String antonym;
    /**
     * Left false by every constructor except the one that takes it.
     */
    private boolean tf;

    public DataModel() {
    }

    /**
     * Leaves _id at 0 and meaning null, so rows built this way carry only word, sentence, pos and
     * the found flag.
     */
    public DataModel(String word, String sentence, String pos, boolean tf) {
        this.word = word;
        this.sentence = sentence;
        this.pos = pos;
        this.tf = tf;
    }

    public DataModel(int _id, String word, String meaning, String pos) {
        this._id = _id;
        this.word = word;
        this.meaning = meaning;
        this.pos = pos;
    }

    public DataModel(int _id, String word, String meaning, String pos, String sentence) {
        // Delegates so the four shared fields are assigned in one place before the sentence is
        // added.
        this(_id, word, meaning, pos);
        this.sentence = sentence;
    }

    public int get_id() {
        return _id;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getPos() {
        return pos;
    }

    public String getSentence() {
        return sentence;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getAntonym() {
        return antonym;
    }

    public void setAntonym(String antonym) {
        this.antonym = antonym;
    }

    public boolean getTf() {
        return tf;
    }

    public void setTf(boolean tf) {
        this.tf = tf;
    }
}
