package v2;

/**
 * One letter of the word in ActivityRememberWord, with its position in the unshuffled word.
 */
public class LetterItem {
    private String letter;
    private int index;

    public LetterItem(String letter, int index) {
        this.letter = letter;
        this.index = index;
    }

    public String getLetter() {
        return letter;
    }

    public int getIndex() {
        return index;
    }
}
