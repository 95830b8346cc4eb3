/*
 * The director model's JSON reply, with each component bound to the snake_case key that the
 * response schema defines.
 */
package co.renralio.songbook.qry;

import com.fasterxml.jackson.annotation.JsonProperty;

public record InterviewResponse(
	@JsonProperty("answer_sufficient")boolean answerSufficient,
	@JsonProperty("text")String text,
	@JsonProperty("phase")String phase,
	@JsonProperty("answer_summary")String answerSummary,
	@JsonProperty("reasoning")String reasoning
) {
}
