package model;

/**
 * One answered question of a quiz, as shown in the result list (WordArrayAdapter): the word, its
 * meaning and what the user answered. The flag argument (the word's bookmark flag) is not shown.
 */
public class AnswerRecord {
    private boolean correct;
    private String rightAnswer;
    private String userAnswer;
    private String meaning;
    private String question;

    public AnswerRecord(boolean flag, boolean correct, String rightAnswer, String userAnswer) {
        this.correct = correct;
        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /** The question asked when one was set, else the right answer. */
    public String getWord() {
        return question != null ? question : rightAnswer;
    }

    /** The meaning when one was set, else the right answer. */
    public String getMeaning() {
        return meaning != null ? meaning : rightAnswer;
    }

    /** What the user answered; "" when nothing was. */
    public String getUserAnswer() {
        return userAnswer != null ? userAnswer : "";
    }

    public boolean isCorrect() {
        return correct;
    }
}
