/*
 * A per-user interview template stored as a persistent object. It holds a name, a subject, a
 * topic, free text context, and three ordered lists of strings for small talk, main questions and
 * closing talk. Its annotations register the type with a table view, a row action that opens
 * /app/ui/qry/{uuid}, and a menu entry. They also name QryInterviewService as the bean that serves
 * it. Interview picks a list by phase and indexes into it. InterviewDirectorServiceImpl lists all
 * three lists in its prompt, and QryWebsocketImpl sends the topic and subject to the client and
 * into the voice prompt.
 */
package co.renralio.songbook.qry;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.NamedDocument;
import com.jadaptive.api.repository.PersonalUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.TableAction;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.ui.menu.PageMenu;

import java.util.ArrayList;
import java.util.List;

@ObjectDefinition(resourceKey = QryInterview.RESOURCE_KEY, bundle = "qry", scope = ObjectScope.PERSONAL)
@TableView(defaultColumns = { "name", "subject", "topic" })
@ObjectServiceBean(bean = QryInterviewService.class)
@GenerateEventTemplates
@TableAction(
		bundle = "qry", 
		resourceKey = "launchInterview", 
		icon = "fa-comments", 
		target = TableAction.Target.ROW, 
		url = "/app/ui/qry/{uuid}")
@PageMenu(
		bundle = "qry", 
		i18n = "qryInterview.names", 
		icon = "fa-comments", 
		path = "/app/ui/search/qryInterviews/", 
		parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", 
		weight = 100)
public class QryInterview extends PersonalUUIDEntity implements NamedDocument {

	// Returned by getResourceKey and used as the object definition's key. The same segment appears
	// in the @PageMenu search path.
	public static final String RESOURCE_KEY = "qryInterviews";

	private static final long serialVersionUID = 1L;

	@ObjectField(type = FieldType.TEXT, nameField = true)
	private String name;
	
	@ObjectField(type = FieldType.TEXT)
	private String subject;
	
	@ObjectField(type = FieldType.TEXT)
	private String topic;
	
	@ObjectField(type = FieldType.TEXT_AREA)
	private String context;
	
	// Order in each list matters: Interview reads entries by position, and the director prompt
	// numbers them in this order.
	@ObjectField(type = FieldType.TEXT)
	private List<String> smallTalk;
	
	@ObjectField(type = FieldType.TEXT)
	private List<String> questions;
	
	@ObjectField(type = FieldType.TEXT)
	private List<String> endTalk;
	
	// The lists start empty rather than null, so the size and get calls in Interview and
	// formatQuestions work on a template with no entries. The setters can still replace them with
	// any list, including null.
	public QryInterview() {
		smallTalk = new ArrayList<>();
		questions = new ArrayList<>();
		endTalk = new ArrayList<>();
	}
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * @return the smallTalk
	 */
	public List<String> getSmallTalk() {
		return smallTalk;
	}

	/**
	 * @param smallTalk the smallTalk to set
	 */
	public void setSmallTalk(List<String> smallTalk) {
		// Keeps the caller's list itself, so later changes made through that reference show up in
		// this template.
		this.smallTalk = smallTalk;
	}

	/**
	 * @return the questions
	 */
	public List<String> getQuestions() {
		return questions;
	}

	/**
	 * @param questions the questions to set
	 */
	public void setQuestions(List<String> questions) {
		this.questions = questions;
	}

	/**
	 * @return the endTalk
	 */
	public List<String> getEndTalk() {
		return endTalk;
	}

	/**
	 * @param endTalk the endTalk to set
	 */
	public void setEndTalk(List<String> endTalk) {
		this.endTalk = endTalk;
	}
}
