/*
 * A question's id and its text; QuestionFormatter renders the text as HTML.
 */
package unnamed;

public class Question {
	public String id;
	public String text;
}
