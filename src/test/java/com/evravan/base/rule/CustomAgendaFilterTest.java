/*
 * Compiles three rules that all match any String and fires them through CustomAgendaFilter with a
 * set of two rule names. It checks that only those two rules ran.
 */
package com.evravan.base.rule;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.drools.KnowledgeBase;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;
import org.junit.Test;

public class CustomAgendaFilterTest {

	/**
	 * Each rule adds its own name to the global list fired, so the list records which activations
	 * ran.
	 */
	private static final String RULES = "package rules\n"
			+ "global java.util.List fired\n"
			+ "rule \"first\" dialect \"mvel\" when String() then fired.add(\"first\"); end\n"
			+ "rule \"second\" dialect \"mvel\" when String() then fired.add(\"second\"); end\n"
			+ "rule \"third\" dialect \"mvel\" when String() then fired.add(\"third\"); end\n";

	@Test
	public void onlyTheNamedRulesFire() {
		KnowledgeBuilder builder = KnowledgeBuilderFactory.newKnowledgeBuilder();
		builder.add(ResourceFactory.newByteArrayResource(RULES.getBytes()), ResourceType.DRL);
		// The builder's errors are the failure message, so a DRL problem shows up in the report.
		assertEquals(builder.getErrors().toString(), 0, builder.getErrors().size());
		KnowledgeBase base = builder.newKnowledgeBase();
		StatefulKnowledgeSession session = base.newStatefulKnowledgeSession();
		List<String> fired = new ArrayList<>();
		session.setGlobal("fired", fired);
		// One fact activates all three rules, leaving the filter as the only thing that decides
		// which fire.
		session.insert("fact");
		session.fireAllRules(new CustomAgendaFilter(new HashSet<>(Arrays.asList("first", "third"))));
		session.dispose();
		// Sorting removes any dependence on firing order before comparing.
		fired.sort(null);
		assertEquals(Arrays.asList("first", "third"), fired);
	}
}
