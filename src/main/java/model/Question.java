package model;

import java.util.ArrayList;

/**
 * One multiple-choice question of PracticeWithReview: the text asked, the right answer and the
 * options shown (the right answer among them).
 */
public class Question {
    private String question;
    private String answer;
    private ArrayList<String> options = new ArrayList<String>();

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
