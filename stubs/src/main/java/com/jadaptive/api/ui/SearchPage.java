// Stand-in for the host platform: a plain replacement written from the plugin's calls, not the platform itself.
package com.jadaptive.api.ui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.db.InMemoryObjectDatabase;
import com.jadaptive.api.entity.AbstractObject;
import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.product.Product;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.DynamicColumn;
import com.jadaptive.api.template.ObjectTemplate;
import com.jadaptive.api.template.TableAction;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.ui.menu.PageMenu;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The platform's generic object list, reduced: the menu, the product's name and logo, and a table
 * of the @TableView default columns with each @TableAction as a link.
 */
@Component
@RequestPage(path = "search/{resourceKey}")
public class SearchPage extends HtmlPage {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private InMemoryObjectDatabase<AbstractUUIDEntity> database;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private ObjectMapper mapper;

	String resourceKey;

	private final Map<String, Properties> bundles = new HashMap<>();

	@Override
	public String getUri() {
		return "search";
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void generateContent(Document doc) throws IOException {
		var template = context.getBean("template:" + resourceKey, ObjectTemplate.class);
		var type = (Class) template.getResourceClass();
		var product = context.getBean(Product.class);
		doc.title(product.getName());
		doc.head().appendElement("link").attr("rel", "icon").attr("href", product.getFaviconResource());
		var header = doc.body().appendElement("header");
		header.appendElement("img").attr("src", product.getLogoResource()).attr("alt", product.getName());
		header.appendElement("span").addClass("product").text(product.getName());

		var menu = doc.body().appendElement("nav");
		context.getBeansOfType(ObjectTemplate.class).values().stream()
				.flatMap(t -> Arrays.stream(t.getResourceClass().getAnnotationsByType(PageMenu.class)))
				.sorted(Comparator.comparingInt(PageMenu::weight))
				.forEach(m -> menu.appendChild(Html.a(m.path()).text(label(m.bundle(), m.i18n()))));

		var view = template.getResourceClass().getAnnotation(TableView.class);
		var actions = template.getResourceClass().getAnnotationsByType(TableAction.class);
		var table = doc.body().appendElement("table").addClass("table");
		var head = table.appendElement("thead").appendElement("tr");
		Arrays.stream(view.defaultColumns()).forEach(c -> head.appendElement("th").text(c));
		var body = table.appendElement("tbody");
		var rows = template.getDefinition().scope() == ObjectScope.PERSONAL
				? database.getPersonalObjects(type, permissionService.getCurrentUser())
				: database.searchObjects(type);
		for (var object : rows) {
			var row = new AbstractObject(mapper.convertValue(object, Map.class));
			var tr = body.appendElement("tr");
			for (var column : view.defaultColumns()) {
				tr.appendChild(cell(column, row, template, view));
			}
			for (var action : actions) {
				tr.appendElement("td").appendChild(Html.a(action.url().replace("{uuid}", ((AbstractUUIDEntity) object).getUuid()))
						.addClass(action.resourceKey()).text(label(action.bundle(), action.resourceKey() + ".name")));
			}
		}
	}

	private Element cell(String column, AbstractObject row, ObjectTemplate template, TableView view) {
		var td = new Element("td");
		for (DynamicColumn dynamic : view.otherColumns()) {
			if (dynamic.resourceKey().equals(column)) {
				return td.appendChild(context.getBean(dynamic.service()).renderColumn(column, row, template));
			}
		}
		var value = row.getValue(column);
		if (value instanceof Collection<?> references) {
			return td.text(references.stream().map(this::name).collect(Collectors.joining(", ")));
		}
		return td.text(name(value));
	}

	private String name(Object value) {
		if (value instanceof Map<?, ?> reference) {
			value = mapper.convertValue(database.get((String) reference.get("uuid"), AbstractUUIDEntity.class), Map.class)
					.get("name");
		}
		return Objects.toString(value, "");
	}

	private String label(String bundle, String key) {
		return bundles.computeIfAbsent(bundle, this::load).getProperty(key, key);
	}

	private Properties load(String bundle) {
		var labels = new Properties();
		try (var in = getClass().getResourceAsStream("/i18n/" + bundle + ".properties")) {
			if (Objects.nonNull(in)) {
				labels.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return labels;
	}
}
