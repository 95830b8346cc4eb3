/*
 * Tests the interview director. An interview starts from a template, and its answers move it from
 * INTRO through INTERVIEW to WINDUP. A turn judged insufficient gets follow-ups, but only three
 * before the interview moves on anyway. A WebSocket terminal at /socket/qry sends the opening
 * messages and relays function-call messages to the director.
 */
package co.renralio.songbook.qry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.renralio.songbook.PluginTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class QryTest extends PluginTest {

	@Autowired
	InterviewDirectorService director;

	final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The template has one small-talk line, two questions and one end-talk line, so one sufficient
	 * answer ends INTRO and two end INTERVIEW.
	 */
	private static QryInterview template() {
		var template = new QryInterview();
		template.setTopic("Your last holiday");
		template.setSubject("Jo Bloggs");
		template.setSmallTalk(List.of("How are you?"));
		template.setQuestions(List.of("Where did you go?", "What did you eat?"));
		template.setEndTalk(List.of("Anything else?"));
		return template;
	}

	@Test
	void sufficientAnswersMoveThroughThePhases() throws Exception {
		var interview = director.startInterview(template());
		// An empty first answer starts the interview and returns the first small-talk line.
		assertEquals("How are you?", director.processAnswer(interview, "").get("text"));

		// The reply is a map with a speak flag and text, and the text quotes the question being
		// answered.
		var reply = director.processAnswer(interview, "Fine thanks");
		assertEquals(true, reply.get("speak"));
		assertTrue(((String) reply.get("text")).contains("Question: \"How are you?\""));
		assertEquals(InterviewPhase.INTERVIEW, interview.getCurrentPhase());
		// After Naples the index points at the second question. Pizza answers that last question,
		// and the phase becomes WINDUP.
		director.processAnswer(interview, "Naples");
		assertEquals(1, interview.getCurrentQuestionIndex());
		director.processAnswer(interview, "Pizza");
		assertEquals(InterviewPhase.WINDUP, interview.getCurrentPhase());
	}

	@Test
	void insufficientAnswersGetThreeFollowUps() throws Exception {
		// This subclass replaces processTurn with JSON that always sets answer_sufficient to
		// false, which drives the follow-up path.
		var vague = new InterviewDirectorServiceImpl() {
			@Override
			protected String processTurn(Interview session, String text) {
				return "{\"answer_sufficient\": false, \"text\": \"Tell me more\", \"phase\": \"INTRO\", \"reasoning\": \"vague\"}";
			}
		};
		var interview = vague.startInterview(template());
		vague.processAnswer(interview, "");
		// Each insufficient answer adds one to the follow-up count while the phase stays INTRO,
		// for counts 1, 2 and 3.
		for (int i = 1; i <= 3; i++) {
			assertEquals("Tell me more", vague.processAnswer(interview, "Meh").get("text"));
			assertEquals(i, interview.getCurrentFollowUpCount());
			assertEquals(InterviewPhase.INTRO, interview.getCurrentPhase());
		}
		// The fourth insufficient answer moves on to INTERVIEW and resets the count to 0.
		vague.processAnswer(interview, "Meh");
		assertEquals(InterviewPhase.INTERVIEW, interview.getCurrentPhase());
		assertEquals(0, interview.getCurrentFollowUpCount());
	}

	@Test
	void voiceTerminalRelaysFunctionCalls() throws Exception {
		// The interview is saved as lee's through the generic object endpoint, and its uuid
		// reaches the socket as a query parameter.
		var saved = mapper.readValue(signedIn("lee").postJson("/app/api/objects/qryInterviews",
				mapper.writeValueAsString(template())).body(), Map.class);
		BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();
		var socket = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + port + "/socket/qry?uuid=" + saved.get("uuid")), new WebSocket.Listener() {
					@Override
					public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
						try {
							received.add(mapper.readTree(data.toString()));
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						// The listener is given one message at a time, so it must ask for the next
						// one after each, or no more would arrive.
						webSocket.request(1);
						return null;
					}
				}).get(10, TimeUnit.SECONDS);

		// On connect the terminal sends a SOUND message, then the topic, then the subject, in that
		// order.
		assertEquals("SOUND", next(received).get("type").asText());
		assertEquals("Your last holiday", next(received).get("value").asText());
		assertEquals("Jo Bloggs", next(received).get("value").asText());

		// A submit without the ready phrase is answered with speak false. The ready phrase then
		// gives a LOG message followed by the first small-talk line.
		socket.sendText("{\"name\":\"verify_and_submit\",\"args\":{\"text\":\"Hello there\"}}", true);
		assertEquals(false, next(received).get("speak").asBoolean());
		socket.sendText("{\"name\":\"verify_and_submit\",\"args\":{\"text\":\"Ready ALPHA ZERO\"}}", true);
		assertEquals("LOG", next(received).get("type").asText());
		assertEquals("How are you?", next(received).get("text").asText());

		// terminate_session is answered with a DONE message.
		socket.sendText("{\"name\":\"terminate_session\"}", true);
		assertEquals("DONE", next(received).get("type").asText());
		socket.sendClose(WebSocket.NORMAL_CLOSURE, "");
	}

	/**
	 * Waits ten seconds at most, so a missing message fails the test instead of hanging it.
	 */
	private static JsonNode next(BlockingQueue<JsonNode> received) throws InterruptedException {
		var message = received.poll(10, TimeUnit.SECONDS);
		assertTrue(message != null, "no message from the voice terminal");
		return message;
	}
}
