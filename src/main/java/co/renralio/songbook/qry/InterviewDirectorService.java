package co.renralio.songbook.qry;

import java.io.IOException;
import java.util.Map;

/**
 * Turns voice transcripts into the next line to speak and keeps the Interview's phase, question
 * index and follow-up count in step with the AI's verdicts.
 */
public interface InterviewDirectorService  {

	/**
	 * Creates and prepares a new interview session from the provided template.
	 * <p>
	 * This method initializes the underlying AI chat session with the interview 
	 * director instructions and the template's questions for each phase.
	 * @param template The {@link QryInterview} template containing the questions 
	 * 			for each phase of the interview.
	 * @return An {@link Interview} instance representing the newly created session context.
	 */
	Interview startInterview(QryInterview template);
	
	/**
	 * Processes a user's spoken answer within the context of an active interview.
	 * <p>
	 * This method uses the AI to evaluate the transcript and decides whether to 
	 * ask a follow-up or move on to the next question.
	 * @return A map with the "speak", "text" and "log" values for the voice terminal.
	 */
	Map<String, Object> processAnswer(Interview session, String transcript) throws IOException;
}
