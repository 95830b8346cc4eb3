// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ResponseStatusException;

/**
 * Serves /app/ui/{path} with the page whose @RequestPage path matches: a fresh, autowired page
 * per request, its {name} segments set on its same-named fields.
 */
@Controller
public class PageController {

	@Autowired
	private ApplicationContext context;

	@GetMapping("/app/ui/")
	public String home() {
		return "redirect:/app/ui/search/songs";
	}

	@GetMapping(value = "/app/ui/**", produces = MediaType.TEXT_HTML_VALUE)
	@ResponseBody
	public String page(HttpServletRequest request) throws IOException, IllegalAccessException {
		var uri = request.getRequestURI();
		var path = StringUtils.removeStart(uri, "/app/ui/");
		for (var bean : context.getBeansOfType(HtmlPage.class).values()) {
			var requestPage = bean.getClass().getAnnotation(RequestPage.class);
			for (var pattern : Objects.isNull(requestPage) ? new String[0] : requestPage.path()) {
				var values = match(pattern, path);
				if (Objects.nonNull(values)) {
					return render(bean.getClass(), values, uri);
				}
			}
		}
		throw new ResponseStatusException(HttpStatus.NOT_FOUND);
	}

	private Map<String, String> match(String pattern, String path) {
		var expected = pattern.split("/");
		var actual = path.split("/");
		if (expected.length != actual.length) {
			return null;
		}
		var values = new HashMap<String, String>();
		for (int i = 0; i < expected.length; i++) {
			if (expected[i].startsWith("{")) {
				values.put(expected[i].substring(1, expected[i].length() - 1), actual[i]);
			} else if (!expected[i].equals(actual[i])) {
				return null;
			}
		}
		return values;
	}

	private String render(Class<?> type, Map<String, String> values, String uri)
			throws IOException, IllegalAccessException {
		var page = (HtmlPage) context.getAutowireCapableBeanFactory().createBean(type);
		for (var value : values.entrySet()) {
			var field = FieldUtils.getField(type, value.getKey(), true);
			field.set(page, field.getType() == int.class ? Integer.parseInt(value.getValue()) : value.getValue());
		}
		page.onCreate();

		Document doc;
		try (var in = page.getResourceClass().getResourceAsStream(page.getHtmlResource())) {
			doc = Objects.isNull(in) ? Document.createShell("") : Jsoup.parse(in, "UTF-8", "");
		}
		var dependencies = type.getAnnotation(PageDependencies.class);
		var extensions = context.getBeansOfType(PageExtension.class).values();
		for (var name : Objects.isNull(dependencies) ? new String[0] : dependencies.extensions()) {
			for (var extension : extensions) {
				if (name.equals(extension.getName())) {
					extension.process(doc, null, page);
				}
			}
		}
		for (var extender : context.getBeansOfType(HtmlPageExtender.class).values()) {
			if (extender.isExtending(page, uri)) {
				extender.processStart(doc, uri, page);
			}
		}
		page.generateContent(doc);
		if (Objects.nonNull(page.getCssResource())) {
			PageHelper.appendStylesheet(doc, "/app/script" + page.getCssResource());
		}
		doc.outputSettings().prettyPrint(false);
		return doc.outerHtml();
	}
}
