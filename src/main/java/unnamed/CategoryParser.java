/*
 * Fills a ListMode from a catalog XML reader that is shared by every call and rewound each time.
 * The expected layout is AllCategories, then a Lists or Categories section chosen by isLists, then
 * Category elements whose first attribute is matched against the mode's name. The matching
 * category's SearchIndex, Icon Path, Criteria fields and SortOptions are copied into the mode.
 * Each nested loop stops at the next token whose tag equals the enclosing element's name, which is
 * taken as its close. Unmatched elements are skipped whole.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public final class CategoryParser {
	private static Reader source = null;
	/**
	 * The tokenizer is a single static instance, so loadCategory calls must not overlap.
	 */
	private static KXmlParser tokenizer = new KXmlParser();

	/**
	 * Must be called before loadCategory. With no source, reset throws a NullPointerException,
	 * which is caught, and the mode is left unfilled.
	 */
	public static final void setSource(Reader value) {
		source = value;
	}

	/**
	 * Reads isLists and name from the argument and writes its results back into the same object.
	 */
	public static final void loadCategory(ListMode category) {
		String elementName = null;
		if (category.isLists) {
			elementName = "Lists";
		} else if (!category.isLists) {
			elementName = "Categories";
		}
		// Every failure, whether XML, I/O or runtime, is swallowed, leaving the mode with whatever
		// fields were set before it occurred.
		try {
			// Rewinding lets each call scan from the start. A reader that cannot reset throws an
			// IOException, which ends the load silently.
			source.reset();
			tokenizer.setInput(source);
			tokenizer.next();
			// If the root is not AllCategories, nothing is read.
			if (tokenizer.currentTag.equals("AllCategories")) {
				tokenizer.next();
				do {
					if (tokenizer.currentTag.equals("AllCategories")) {
						break;
					}

					if (tokenizer.currentTag.equals(elementName)) {
						tokenizer.next();
						do {
							if (tokenizer.currentTag.equals(elementName)) {
								break;
							}

							if (tokenizer.currentTag.equals("Category")) {
								// Only the first attribute is compared, so the category name must
								// be the element's first attribute.
								if (!tokenizer.attribute(0).equals(
										category.name)) {
									tokenizer.skip();
									tokenizer.next();
								} else {
									tokenizer.next();
									do {
										if (tokenizer
												.currentTag.equals("Category")) {
											break;
										}

										if (tokenizer
												.currentTag
												.equals("SearchIndex")) {
											// Every text leaf below is read with this same
											// consumeTag, readText, consumeTag, next sequence.
											tokenizer.consumeTag();
											category
													.searchIndex = tokenizer
													.readText();
											tokenizer.consumeTag();
											tokenizer.next();
										} else if (tokenizer
												.currentTag.equals("Icon")) {
											tokenizer.next();
											// A fresh IconInfo is made for each Icon element, and
											// only its iconUrl is filled.
											category.iconInfo = new IconInfo();
											do {
												if (tokenizer
														.currentTag
														.equals("Icon")) {
													break;
												}

												if (tokenizer
														.currentTag
														.equals("Path")) {
													tokenizer.consumeTag();
													category.iconInfo.iconUrl = tokenizer
															.readText();
													tokenizer.consumeTag();
													tokenizer.next();
												} else if (tokenizer
														.currentTag.equals(
																"Height")) {
													tokenizer.consumeTag();
													// Height and Width are parsed and then discarded. A
													// non-numeric value still throws, which ends the
													// load with the fields read so far.
													Integer
															.parseInt(tokenizer
																	.readText());
													tokenizer.consumeTag();
													tokenizer.next();
												} else if (tokenizer
														.currentTag
														.equals("Width")) {
													tokenizer.consumeTag();
													Integer
															.parseInt(tokenizer
																	.readText());
													tokenizer.consumeTag();
													tokenizer.next();
												}
											} while (true);
											tokenizer.next();
										} else if (tokenizer
												.currentTag
												.equals("Criteria")) {
											tokenizer.next();
											// Replaces any earlier criteria and appends one
											// FormFieldSpec per Field element, in document order.
											category
													.criteria = new Vector();
											do {
												if (tokenizer
														.currentTag
														.equals("Criteria")) {
													break;
												}

												if (tokenizer
														.currentTag.equals(
																"Field")) {
													tokenizer.next();
													FormFieldSpec field = new FormFieldSpec();
													do {
														if (tokenizer
																.currentTag
																.equals("Field")) {
															break;
														}

														if (tokenizer
																.currentTag
																.equals("Name")) {
															tokenizer
																	.consumeTag();
															field.label = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														} else if (tokenizer
																.currentTag
																.equals("Control")) {
															tokenizer
																	.consumeTag();
															field.kind = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														} else if (tokenizer
																.currentTag
																.equals("Type")) {
															tokenizer
																	.consumeTag();
															field.format = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														} else if (tokenizer
																.currentTag
																.equals("MaxLength")) {
															tokenizer
																	.consumeTag();
															// MaxLength must be an integer, or the load stops
															// here with a partly filled mode.
															field.maxSize = Integer
																	.parseInt(tokenizer
																			.readText());
															tokenizer
																	.consumeTag();
															tokenizer.next();
														} else if (tokenizer
																.currentTag
																.equals("InitialValue")) {
															tokenizer
																	.consumeTag();
															field.value = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														}
													} while (true);
													category.criteria
															.addElement(field);
													tokenizer.next();
												}
											} while (true);
											tokenizer.next();
										} else if (tokenizer
												.currentTag.equals(
														"SortOptions")) {
											tokenizer.next();
											category
													.sortOptions = new Vector();
											do {
												if (tokenizer
														.currentTag
														.equals("SortOptions")) {
													break;
												}

												if (tokenizer
														.currentTag
														.equals("Default")) {
													// The Default element becomes a pair keyed by the
													// literal "Default", with the element's text as its
													// value, and sits in the same vector as the Option
													// pairs.
													StringPair pair = new StringPair();
													tokenizer.consumeTag();
													pair.key = "Default";
													pair.value = tokenizer
															.readText();
													category.sortOptions
															.addElement(pair);
													tokenizer.consumeTag();
													tokenizer.next();
												} else if (tokenizer
														.currentTag
														.equals("Option")) {
													tokenizer.next();
													StringPair option = new StringPair();
													do {
														if (tokenizer
																.currentTag
																.equals("Option")) {
															break;
														}

														if (tokenizer
																.currentTag
																.equals("Name")) {
															tokenizer
																	.consumeTag();
															option.key = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														} else if (tokenizer
																.currentTag
																.equals("Value")) {
															tokenizer
																	.consumeTag();
															option.value = tokenizer
																	.readText();
															tokenizer
																	.consumeTag();
															tokenizer.next();
														}
													} while (true);
													category.sortOptions
															.addElement(option);
													tokenizer.next();
												}
											} while (true);
											tokenizer.next();
										} else {
											// Children of the matched category that are not
											// recognised are skipped along with their contents.
											tokenizer.skip();
											tokenizer.next();
										}
									} while (true);
									// Leaves the section loop once the matching Category has been
									// read.
									break;
								}
							} else {
								tokenizer.skip();
								tokenizer.next();
							}
						} while (true);
					} else {
						tokenizer.skip();
						tokenizer.next();
					}
				} while (true);
			}
		} catch (XmlException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}
}
