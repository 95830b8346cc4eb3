package co.renralio.songbook.qry;

import com.jadaptive.plugins.ai.chat.TextChatSession;

import java.util.List;

/**
 * Per-connection interview state layered on the chat session: the phase, the 0-based index into
 * that phase's list, the follow-ups asked for the current question, and whether the opening
 * question has been sent.
 */
class Interview extends TextChatSession {
    
    QryInterview interview;
    InterviewPhase currentPhase = InterviewPhase.INTRO;
    int currentQuestionIndex = 0;
    int currentFollowUpCount = 0;
    boolean started = false;

    public Interview(QryInterview interview) {
        this.interview = interview;
    }

    public InterviewPhase getCurrentPhase() { return currentPhase; }
    
    /**
     * Returns the text of the question the director is seeking an answer to for the current state.
     */
    public String getCurrentQuestionText() {
        // Precondition: currentQuestionIndex must lie inside the current phase's list. An empty
        // list or an index at or past its size throws IndexOutOfBoundsException.
        return getQuestionsForPhase(currentPhase).get(currentQuestionIndex);
    }

    public void incrementFollowUpCount() {
        currentFollowUpCount++;
    }

    /**
     * Advances the state to the next question or phase. 
     * This is called when the Director decides a topic is complete.
     */
    public void moveToNextQuestion() {
        // The increment must come before nextPhase(), which compares the new index with the phase
        // size. Example: INTRO has 2 items and the index is 1; it becomes 2, 2 is not below 2, so
        // the state moves to INTERVIEW at index 0.
        currentQuestionIndex++;
        
        // Check if we've exhausted the questions in the current phase
        InterviewPhase next = nextPhase();
        // Once WINDUP is used up, nextPhase() returns WINDUP again, so this branch is skipped and
        // the index keeps growing.
        if (next != currentPhase) {
            currentPhase = next;
            currentQuestionIndex = 0;
            currentFollowUpCount = 0;
        } else {
            // Reset follow-up count for the new question within the same phase
            currentFollowUpCount = 0;
        }
    }

    /**
     * Returns the number of questions in the phase that follows the current state.
     */
    public int nextPhaseMaxQuestions() {
        return getPhaseMaxQuestions(nextPhase());
    }
    
    /**
     * Stays in the current phase while the index is below its size, otherwise advances one step.
     * WINDUP follows itself. It never skips ahead, so an empty INTERVIEW list is still entered at
     * index 0.
     */
    public InterviewPhase nextPhase() {
        
        if(currentPhaseMaxQuestions() > currentQuestionIndex) {
            return currentPhase;
        }

        switch (currentPhase) {
            case INTRO:
                return InterviewPhase.INTERVIEW;
            case INTERVIEW:
                return InterviewPhase.WINDUP;
            default:
                return InterviewPhase.WINDUP;
        }
    }

    public int currentPhaseMaxQuestions() {
        return getPhaseMaxQuestions(currentPhase);
    }

    /**
     * Every phase other than INTRO and INTERVIEW counts endTalk.
     */
    public int getPhaseMaxQuestions(InterviewPhase phase) {
        // Get the total number of questions for the given phase
        switch (phase) {
            case INTRO:
                return interview.getSmallTalk().size();
            case INTERVIEW:
                return interview.getQuestions().size();
            default:
                return interview.getEndTalk().size();
        }
    }

    /**
     * Returns the list of strings associated with the specific phase.
     */
    public List<String> getQuestionsForPhase(InterviewPhase phase) {
        // Returns the template's own lists, so edits to the template change what this session
        // asks.
        switch (phase) {
            case INTRO:
                return interview.getSmallTalk();
            case INTERVIEW:
                return interview.getQuestions();
            default:
                return interview.getEndTalk();
        }
    }

    /**
     * @param currentPhase the currentPhase to set
     */
    public void setCurrentPhase(InterviewPhase currentPhase) {
        this.currentPhase = currentPhase;
    }

    /**
     * @return the currentQuestionIndex
     */
    public int getCurrentQuestionIndex() {
        return currentQuestionIndex;
    }

    /**
     * @param currentQuestionIndex the currentQuestionIndex to set
     */
    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        this.currentQuestionIndex = currentQuestionIndex;
    }

    /**
     * @return the currentFollowUpCount
     */
    public int getCurrentFollowUpCount() {
        return currentFollowUpCount;
    }

    /**
     * @param currentFollowUpCount the currentFollowUpCount to set
     */
    public void setCurrentFollowUpCount(int currentFollowUpCount) {
        this.currentFollowUpCount = currentFollowUpCount;
    }

    /**
     * @return the started
     */
    public boolean hasStarted() {
        return started;
    }

    public void markStarted() {
        this.started = true;
    }
}
