/*
 * Turns an interview template into an AI chat session, then judges each submitted answer with the
 * model and moves the Interview state on. startInterview builds a tagged, numbered listing of the
 * three question lists and passes it, with the director instructions, to initializeChatSession.
 * configureChatSession makes the model reply with JSON that matches getResponseSchema.
 * processAnswer expects a session from startInterview. Its first call only marks the session
 * started and returns the first intro question. Later calls send a state prompt through
 * processTurn, parse the reply into InterviewResponse, and then either count a follow-up or
 * advance the question.
 */
package co.renralio.songbook.qry;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.genai.types.GenerateContentConfig;
import com.google.genai.types.Schema;
import com.google.genai.types.Type;
import com.jadaptive.plugins.ai.AIContext;
import com.jadaptive.plugins.ai.chat.AITextChatServiceImpl;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class InterviewDirectorServiceImpl extends AITextChatServiceImpl<Interview> implements InterviewDirectorService {

	static Logger log = LoggerFactory.getLogger(InterviewDirectorServiceImpl.class);
	
	/**
	 * Model name passed to initializeChatSession for every session this service starts.
	 */
	String modelName = "gemini-2.5-flash";
	
	/**
	 * One shared mapper that turns the model's JSON reply into an InterviewResponse record.
	 */
	ObjectMapper mapper = new ObjectMapper();
	
	@Override
	public Interview startInterview(QryInterview template) {
		
		var session = new Interview(template);
		
		// Builds one tag per phase around the formatQuestions output. For example, smallTalk
		// ["Hi", "Weather?"] puts "    1. Hi" and "    2. Weather?", separated by a blank line,
		// inside the INTRO tag.
		var questionsText = new StringBuilder();
		questionsText.append( "<PHASES>\n");
		
		questionsText.append("   <INTRO>\n");
		questionsText.append(formatQuestions(template.getSmallTalk()));
		questionsText.append("\n   </INTRO>\n");

		questionsText.append("   <INTERVIEW>\n");
		questionsText.append(formatQuestions(template.getQuestions()));
		questionsText.append("\n   </INTERVIEW>\n");

		questionsText.append("   <WINDUP>\n");
		questionsText.append(formatQuestions(template.getEndTalk()));
		questionsText.append("\n   </WINDUP>\n");
		
		questionsText.append( "</PHASES>\n");
		
		// The instructions and the question listing go in as two separate plain-text contexts. The
		// JSON reply they ask for is also enforced by the schema set in configureChatSession.
		initializeChatSession(session, 
						modelName,
						AIContext.temporary(
			"""
		        # MISSION
		        You are the "Interview Director." You are the logic engine that evaluates transcripts and provides the next script for a Voice Terminal.
		        
		        # THE THREE PHASES
		        1. **INTRODUCTIONS:** Persona: Warm, relaxed, and conversational. Use small talk to build rapport.
		        2. **INTERVIEW:** Persona: Professional, focused, and objective. Maintain high standards for answer clarity.
		        3. **WINDUP:** Persona: Warm and appreciative. Close the session with niceties.
		
		        # OPERATIONAL RULES
		        - **State Management:** Review the provided "Question List" and the "Current State" to decide the next move.
		        - **Follow-up Policy:** You may ask a MAXIMUM of 3 follow-ups per question across any phase.
		        - **Evaluation:** - If an answer is clear/sufficient: Move to the next question.
		            - If an answer is vague/incomplete AND you have follow-ups remaining: Generate a follow-up in the current persona.
		            - If you have reached 3 follow-ups: Acknowledge and move to the next question regardless.
		
		        # OUTPUT FORMAT
		        Return ONLY a JSON object with these keys:
		        - "text": The exact string the Voice Terminal should speak.
		        - "phase": The current phase (INTRO, INTERVIEW, WINDUP).
		        - "question_index": The index of the current question.
		        - "follow_up_count": The updated count for the current question.
		        - "reasoning": A brief internal note for the developer.
		        """, "text/plain"),
				
				AIContext.temporary(questionsText.toString(), "text/plain")
				
				);
		
		return session;
	}

	@Override
	public Map<String, Object> processAnswer(Interview session, String transcript) throws IOException {
		
		// The first call ignores the transcript and makes no model call. It returns the question
		// at the session's current phase and index, which for a fresh session is smallTalk entry
		// 0.
		if (!session.hasStarted()) {
            session.markStarted();
            return Map.of(
                "speak", true,
                "text", session.getCurrentQuestionText(),
                "log", "Interview started"
            );
        }
		
		// Calculate the "Can Follow Up" status locally
        boolean canFollowUp = session.getCurrentFollowUpCount() < 3;
        
        // The prompt carries the Interview's own phase, index and question text, so the model
        // judges against the same question the state points at. Can Follow Up reads YES while
        // fewer than 3 follow-ups have been asked: a count of 2 gives YES, a count of 3 gives NO.
        String directorPrompt = String.format("""
	        # STATE
	        Current Phase: %s
	        Question Index: %d
	        Question: "%s"
	        Can Follow Up: %s
	
	        # INPUT
	        User said: %s
	
	        # YOUR INSTRUCTIONS
	        1. **Evaluate**: Determine if the answer is sufficient to satisfy the question.
	        2. **Flag**: Set `answer_sufficient` to `true` if the answer is good OR if `Can Follow Up` is false.
	        3. **Summarize**: If (and only if) `answer_sufficient` is `true`, provide a **3-word summary** of their response in `answer_summary`. Otherwise, leave it empty.
	        4. **Respond**:
	           - If `answer_sufficient` is `true`: Provide the script for the *next* phase or question.
	           - If `answer_sufficient` is `false`: Provide a polite follow-up nudge to get more detail.
	        """,
	        session.getCurrentPhase(),
	        session.getCurrentQuestionIndex(),
	        session.getCurrentQuestionText(),
	        canFollowUp ? "YES" : "NO",
	        transcript
	    );
        
        // The returned string is parsed as JSON on the next line. A reply that is not valid JSON
        // for the record makes readValue throw, and that surfaces as the IOException of this
        // method.
        String response = processTurn(session, directorPrompt);
        
        InterviewResponse directorDecision = mapper.readValue(response, InterviewResponse.class);

        // The local cap mirrors the prompt. An insufficient answer with fewer than 3 follow-ups
        // keeps the question and adds one to the count. Anything else moves on. For example, an
        // insufficient answer at count 3 calls moveToNextQuestion, which resets the count to 0.
        if (!directorDecision.answerSufficient() && session.getCurrentFollowUpCount() < 3) {
            session.incrementFollowUpCount();
        } else {
        	session.moveToNextQuestion();
        }
        
        log.info("Director reasoning: {}", directorDecision.text());
        // The schema requires reasoning, but it can still arrive blank, so it is logged only when
        // it has content.
        if(StringUtils.isNotBlank(directorDecision.reasoning()))
        	log.info("Director log: {}", directorDecision.reasoning());
        log.info("Director text: {}", directorDecision.text());
        
        log.info("State text: {}", directorDecision.text());

        // answer_summary is optional in the schema, so it may be missing
        return Map.of("speak", true, 
                "text", directorDecision.text(), 
                "log", StringUtils.defaultString(directorDecision.answerSummary()));
	}
	
	/**
	 * Numbers entries from 1 and joins them with a blank line; an empty list yields an empty
	 * string, leaving the phase tag around newlines only. The listing is 1-based while the
	 * Question Index in processAnswer's prompt is the 0-based Interview index.
	 */
	private String formatQuestions(List<String> questions) {
        return IntStream.range(0, questions.size())
            .mapToObj(i -> "    " + (i + 1) + ". " + questions.get(i))
            .collect(Collectors.joining("\n\n"));
    }

	/**
	 * Applied to the chat configuration so replies come back as application/json shaped by
	 * getResponseSchema, which is what lets processAnswer read them with the mapper.
	 */
	@Override
	protected void configureChatSession(GenerateContentConfig.Builder config) {
		config.responseJsonSchema(getResponseSchema());
		config.responseMimeType("application/json");
	}
	
	private static Schema getResponseSchema() {
	    return Schema.builder()
	        .type(Type.Known.OBJECT)
	        .properties(Map.of(
	            "answer_sufficient", Schema.builder().type(Type.Known.BOOLEAN).description("True if the answer is complete and we should move to the next question.").build(),
	            "text", Schema.builder().type(Type.Known.STRING).description("The verbatim script for the voice to read.").build(),
	            "answer_summary", Schema.builder().type(Type.Known.STRING).description("If the answer is complete, provide a 3-word summary (e.g. 'Destination: Naples, Florida'). Otherwise, return empty string.").build(),
	            "phase", Schema.builder().type(Type.Known.STRING).description("The current phase: INTRO, INTERVIEW, or WINDUP.").build(),
	            "reasoning", Schema.builder().type(Type.Known.STRING).description("Brief explanation of why the director chose this path.").build()
	        ))
	        .required(List.of("answer_sufficient", "text", "phase", "reasoning"))
	        .build();
	}

}
