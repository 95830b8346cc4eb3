/*
 * Runs a live voice session for one interview. On connect it loads the template named by the uuid
 * parameter, starts a director chat for it, and sends the topic and subject to the client. The
 * system prompt turns the live model into a relay that passes each transcript to the
 * verify_and_submit tool. execute buffers transcripts until one holds the ALPHA/ZERO trigger. It
 * then hands the collected answer to InterviewDirectorService.processAnswer and returns that map
 * as the tool result. interview, template and currentAnswer are instance fields shared by every
 * call on this instance.
 */
package co.renralio.songbook.qry;

import com.google.common.collect.ImmutableMap;
import com.google.genai.AsyncSession;
import com.google.genai.Client;
import com.google.genai.types.FunctionCall;
import com.google.genai.types.FunctionDeclaration;
import com.google.genai.types.Schema;
import com.google.genai.types.Tool;
import com.google.genai.types.Type;
import com.jadaptive.api.app.WebSocketClient;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.user.User;
import com.jadaptive.plugins.ai.live.LiveWebsocket;
import com.jadaptive.plugins.ai.live.LiveWebsocketImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class QryWebsocketImpl extends LiveWebsocketImpl<QryWebsocketImpl.QryWebsocket>  {

	static Logger log = LoggerFactory.getLogger(QryWebsocketImpl.class);

	@Autowired
	private QryInterviewService interviewService;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private InterviewDirectorService directorService;

	Client client = Client.builder().vertexAI(true).build();
	Interview interview;
	QryInterview template;
	/**
	 * Holds transcripts that arrived without the trigger, each followed by a newline, until a
	 * trigger turn submits them and clears the buffer.
	 */
	StringBuilder currentAnswer = new StringBuilder();

	enum Phase {
		SUBJECT_IDENTIFICATION, CALIBRATION, INTERVIEW, WIND_DOWN, END
	}

	@Override
	public synchronized void connectionOpened(WebSocketClient<QryWebsocket> websocket) throws IOException {
	    // template and interview are assigned before super.connectionOpened runs, so they are
	    // already set for later callbacks that read them, such as systemPrompt and execute.
	    permissionService.asSystem(() -> { // Wrap the entire execution
	        // Load the interview template with system permissions
	        template = interviewService.getObjectByUUID(websocket.getParameter("uuid"));
	        interview = directorService.startInterview(template);
	        
	        super.connectionOpened(websocket);
	        
	        // Three JSON messages follow setup: a SOUND message, then the template's topic and its
	        // subject.
	        sendJsonMessage(websocket, "SOUND", "SYNTHESIS");
	        sendJsonMessage(websocket, "TOPIC", template.getTopic());
	        sendJsonMessage(websocket, "SUBJECT", template.getSubject());
	    });
	}

	@Override
	public boolean handles(String handler) {
		// Claims every handler name that starts with "qry".
		return handler.startsWith("qry");
	}

	@Override
	protected Tool buildTools() {

		// The model passes the heard transcript as text. The declared response lists can_continue,
		// speak and text, while execute returns either the director's speak, text and log map or
		// just speak=false.
		var verify_and_submit = FunctionDeclaration.builder()
				.name("verify_and_submit")
				.description("Only call this when the user has said the phrase \"ALPHA ZERO\".")
				.parameters(Schema.builder()
				.type(Type.Known.OBJECT)
				.properties(ImmutableMap.of(
						"text", Schema.builder()
						.type(Type.Known.STRING)
						.description("What the user said.")
						.build()))
				.required(Arrays.asList("text"))
				.build())
				.response(Schema.builder()
						.type(Type.Known.OBJECT)
						.properties(ImmutableMap.of(
								"can_continue", Schema.builder()
								.type(Type.Known.BOOLEAN)
								.description("If true, you may proceed.")
								.build(),
								"speak", Schema.builder()
								.type(Type.Known.BOOLEAN)
								.description("If true, you may speak the text provided in the 'text' field.")
								.build(),
								"text", Schema.builder()
								.type(Type.Known.STRING)
								.description("The text to speak if the 'speak' field is true.")
								.build()
								))
						.build())
				.build();
		
		// Takes no parameters; execute answers it by sending a DONE message to the client.
		var terminate_session = FunctionDeclaration
				.builder()
				.name("terminate_session")
				.description("The interview is complete. Call this to end the session after your final statement. You must call this after saying: 'System Query complete. The Algorithm thanks you for your data.'")
				.build();

		return Tool.builder()
				.functionDeclarations(verify_and_submit, terminate_session)
				.build();
	}

	@Override
	protected void interrupted(AsyncSession session) {
	}

	@Override
	protected String systemPrompt() {
		// The arguments fill the placeholders in order: the topic goes to TOPIC and the subject
		// goes to FULLNAME, from which the model takes the first name.
		return 
				String.format("""
												# MISSION: REMOTE-CONTROLLED INTERFACE
								You are a voice terminal. Your logic is externalized to the `verify_and_submit` tool.
								
								Context
								- **TOPIC**: %s
								- **FULLNAME**: %s
								
								**Name Injection**: Extract the first name from [FULLNAME]. Replace the placeholder [NAME] in the script below with that first name.
								
								Say the following opening statement once:
								
								"Hi [NAME]. Welcome to System Query. The Algorithm Asks. My name is Query.
								Today we will be discussing [TOPIC]. Please answer the questions as fully as possible. When you have completed
								filling the input buffer, say 'ALPHA ZERO' to submit your answer for processing. You can start the
								interview whenever you are ready, simply say 'ALPHA ZERO' to begin."
								
								# THE TURN-TAKING LOOP
								1. **INPUT:** Listen for user speech. When the user stops speaking, capture the full transcript of what they said and move to 2.
								2. **RELAY:** Call `verify_and_submit(text="[Transcript]")`.
								3. **RESPONSE PROCESSING:** You will receive a Map. Execute based on these keys:
								   - If `speak == true`: Read the string in the `text` parameter verbatim.
								   - If `speak == false`: Remain completely silent and wait for the next user input.
								
								# BEHAVIORAL CONSTRAINT
								Do not invent your own transitions. Only speak what is provided in the tool's `text` parameter when `speak` is true.
								""", template.getTopic(), template.getSubject());
	}

	@Override
	protected QryWebsocket websocketImpl(AsyncSession session, WebSocketClient<QryWebsocket> socket) {
		// The live websocket is created with a null principal.
		return new QryWebsocket(session, null);
	}

	@Override
	protected Map<String, Object> execute(FunctionCall call, WebSocketClient<QryWebsocket> socket) throws IOException {

		// name() is an Optional; get() throws NoSuchElementException if the call carries no name.
		var name = call.name().get();
		Map<String, Object> resultValues = new HashMap<>();

		switch (name) {
		case "verify_and_submit":
			// 1. Immediate Audio Silence
            disableOutputAudio();
            
            // orElseThrow throws if the call has no arguments at all.
            String text = call.args().orElseThrow().get("text").toString();
            log.info("Received input: {}", text);

            // 2. Deterministic Check
            boolean canContinue = StringUtils.isNotBlank(text) && 
                                  text.toUpperCase().contains("ALPHA") && 
                                  (text.toUpperCase().contains("ZERO") || text.contains("0"));

            // The trigger needs ALPHA plus either ZERO in any case or the digit 0. For example,
            // "blue alpha 0" passes, while "alpha" alone does not.
            if(canContinue) {
                // 3. Capture the answer and get the Director's decision
                currentAnswer.append(getBefore(text, "ALPHA"));
                Map<String, Object> result = directorService.processAnswer(interview, currentAnswer.toString());
                // If processAnswer throws, this line is not reached and the buffer keeps its
                // content for the next attempt.
                currentAnswer.setLength(0); // Reset for next question
                
                // The log value is the director's short summary, or "Interview started" on the
                // first call; a blank summary sends no LOG message.
                String log = (String)result.get("log");
                if(StringUtils.isNotBlank(log))
                    sendJsonMessage(socket, "LOG", log);
                
                // 4. Restore Audio for the Voice
                enableOutputAudio();
                // The director's map becomes the tool result, and its speak is true in both of
                // processAnswer's return paths.
                return result;
            } else {
                log.info("Trigger phrase NOT detected. Ignoring input.");
                // speak=false tells the model, through the system prompt, to stay silent and wait
                // for more input.
                resultValues.put("speak", false);
                // Capture partial input but don't eval yet
                currentAnswer.append(text).append("\n");
            }
			break;
		case "terminate_session":
			log.info("TERMINATED");
			// Sends DONE with an empty payload and returns an empty result map.
			sendJsonMessage(socket, "DONE", "");
			break;
		default:
			log.info("AI called an undefined function: {}", name);
			// Unknown function names get an error entry in the result instead of an exception.
			resultValues.put("error", "No function found for name: " + name);
			break;
		}

		return resultValues;
	}

	/**
	 * Cuts at the last case-insensitive match of the delimiter and trims. For example, "alpha one
	 * ALPHA ZERO" gives "alpha one". A null input or delimiter, or no match, returns the input
	 * unchanged and untrimmed.
	 */
	public String getBefore(String input, String delimiter) {
		
		if (input == null || delimiter == null) {
            return input;
        }
        
        // Find the last occurrence of the delimiter (case-insensitive)
        int index = input.toLowerCase().lastIndexOf(delimiter.toLowerCase());
        
        // If the delimiter isn't found, return the whole string
        if (index == -1) {
            return input;
        }
        
        // Return the substring up to the index and trim whitespace
        return input.substring(0, index).trim();
	}

	/**
	 * A LiveWebsocket with nothing added, built by websocketImpl around the session.
	 */
	class QryWebsocket extends LiveWebsocket {

		QryWebsocket(AsyncSession session, User principal) {
			super(session, principal);
		}
	}
	
}
