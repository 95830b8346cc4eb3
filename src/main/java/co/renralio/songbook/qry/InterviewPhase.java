/*
 * The three stages an Interview moves through in order, each tied to one QryInterview list.
 */
package co.renralio.songbook.qry;

public enum InterviewPhase { INTRO, INTERVIEW, WINDUP }
