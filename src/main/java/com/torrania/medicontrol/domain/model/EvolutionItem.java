package com.torrania.medicontrol.domain.model;

/**
 * Common super class for evolution entries.
 * Not a DatabaseModel, it is not a table
 */
public class EvolutionItem {}
