/*
 * Renders a question's text as HTML; a null question yields an empty string.
 */
package unnamed;

import android.text.Html;

public class QuestionFormatter {
	public static CharSequence format(Question question) {
		return question == null ? "" : Html.fromHtml(question.text);
	}
}
