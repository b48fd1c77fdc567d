/*
 * Drools agenda filter that lets an activation fire only when its rule's name is in the given set,
 * so a session runs just the chosen subset of rules.
 */
package com.evravan.base.rule;

import java.util.Set;

import org.drools.runtime.rule.Activation;
import org.drools.runtime.rule.AgendaFilter;

public final class CustomAgendaFilter implements AgendaFilter {
  private final Set<String> ruleNamesThatAreAllowedToFire;
 
  public CustomAgendaFilter(Set<String> ruleNamesThatAreAllowedToFire) {
    this.ruleNamesThatAreAllowedToFire = ruleNamesThatAreAllowedToFire;
  }
 
  public boolean accept(Activation activation) {
    return ruleNamesThatAreAllowedToFire.contains(activation.getRule().getName());
  }
}
