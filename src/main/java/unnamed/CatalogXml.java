/*
 * Produces two fixed XML documents as in-memory text and returns them as Readers. The first is a
 * catalog of search categories, each with an icon, criteria fields and sort options. The second is
 * a details document listing display fields and a field order for each category. Both are built in
 * two class-wide StringBuffers that persist between calls. getXmlReaders, the only public method,
 * holds the class lock while it empties those buffers, has appendXml write the full markup, copies
 * each buffer into a String and wraps both in Readers. The markup is constant, so every call
 * yields readers over identical text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Vector;

/**
 * This class wraps the catalog and detail xml into a vector of Reader objects.
 */
public final class CatalogXml {

    /**
     * Holds the catalog document from the time appendXml writes it until getXmlReaders copies it.
     * It is static, so every call works on this one buffer. The 30000 passed here is only the
     * starting capacity; StringBuffer enlarges itself when the markup grows past it. Each
     * StringBuffer call is synchronized on its own, but that does not stop two threads from
     * interleaving whole runs of appends. Only the synchronized getXmlReaders prevents that.
     */
    private static StringBuffer categoryXml = new StringBuffer(30000);
    /**
     * Holds the details document, which the same appendXml run writes after the catalog markup is
     * complete. Like categoryXml, it is shared by all calls and survives between them. Its 5000 is
     * just a starting capacity, and the buffer grows without error if the text is longer. Its
     * contents are only meaningful once getXmlReaders has cleared it and appendXml has refilled
     * it.
     */
    private static StringBuffer detailXml = new StringBuffer(5000);

    /**
     * Writes both documents by appending literal fragments in document order: the whole catalog
     * into categoryXml first, then the details into detailXml. It never clears either buffer, so a
     * second run with no setLength(0) in between would leave two complete documents back to back
     * in each buffer, each with its own root. Being private, it is reached only through
     * getXmlReaders, which clears both buffers first and holds the class lock for the whole run.
     * Fragments go in as raw text, so any new value containing an ampersand or a less-than sign
     * must be written as an XML entity.
     */
    private final static void appendXml() {
        // Opens the single root of the catalog, which encloses two sibling sections. Categories
        // holds the searchable categories and Lists holds the wish list. The root closes only at
        // the end of the catalog part, so every fragment appended between here and there is nested
        // inside it. A category appended after the closing tag would give the text a second
        // top-level element.
        categoryXml.append( "<AllCategories>");

        // Seventeen Category elements follow, All Products first. Each has its display name in a
        // Name attribute and its children in the fixed order SearchIndex, Icon, Criteria,
        // SortOptions. All Products is the only one with no SortOptions block. The indentation of
        // these Java lines mirrors the XML nesting but lies outside the string literals, so it
        // adds nothing to the output.
        categoryXml.append( "<Categories>");
        // The attribute value sits inside escaped double quotes in the Java literal, so the
        // emitted text carries ordinary double quotes around it. This category has no entry in the
        // details document, unlike the other sixteen categories under Categories.
        categoryXml.append( "<Category Name=\"All Products\">");
        // Each category carries exactly one SearchIndex. Its text is a single token with no
        // spaces, in CamelCase for multi-word indexes such as HealthPersonalCare. The Name
        // attribute, by contrast, is a spaced phrase. The two do not follow from each other by a
        // case change: book goes with Books and movie with Video.
        categoryXml.append( "<SearchIndex>Blended</SearchIndex>");
            // Every Icon in both sections gives a Path that starts with a slash and ends in an
            // upper-case .PNG extension, along with a Height and Width that are both 16
            // throughout. The sizes are plain text; nothing in this class checks them against the
            // image files.
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/allproducts.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            // A Criteria block is a list of Field elements, each with the children Name, Control,
            // Type, MaxLength and InitialValue in that order. Control is Input or Display, and
            // Type is AlphaNumeric in every field of the catalog. All Products has a single
            // Keywords field and, unlike every other category, no Sort By field.
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    // Every Input field in the catalog has the seven letters default as its
                    // InitialValue. That is ordinary character data, not an empty element and not
                    // a Java value, so it reaches whoever reads the document as those letters.
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");
        categoryXml.append( "</Category>");

        // The book category has five criteria fields, more than any other. It is the only category
        // with an ISBN field and with a Display-only entry placed between input fields. Its eight
        // sort options are also the most in the catalog.
        categoryXml.append( "<Category Name=\"book\">");
        categoryXml.append( "<SearchIndex>Books</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/books.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Title</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Author</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    // This entry is text shown between Author and ISBN rather than something to
                    // fill in, since its Control is Display. The spaces on both sides of the
                    // dash-OR-dash belong to the literal and are emitted as they are. Its
                    // InitialValue is the four letters null, which is character data, not an
                    // absent value.
                    categoryXml.append( "<Name> - OR - </Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>null</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>ISBN</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    // ISBN is the only field in the catalog whose MaxLength is not 100; here it is
                    // 11.
                    categoryXml.append( "<MaxLength>11</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    // Each Sort By field is the last entry of its Criteria and uses Control
                    // Display. Its InitialValue equals both the Default text of the category's
                    // SortOptions and the Name of that block's first Option; here all three read
                    // Best Selling. The catalog keeps these three strings identical in every
                    // category that has sort options, so changing a default means editing all
                    // three places.
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            // A SortOptions block starts with a Default that names one Option by its Name text,
            // not by its Value. It is followed by Option pairs of a label (Name) and a token
            // (Value). The same label maps to different tokens from one category to another, so
            // the blocks are not interchangeable and each must be edited on its own. For instance,
            // Price: low to high is pricerank here but price in movie.
            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    // Only book and electronics offer a sort by average customer review, and both
                    // pair it with the token reviewrank.
                    categoryXml.append( "<Name>Average customer review: high to low</Name>");
                    categoryXml.append( "<Value>reviewrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>pricerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    // The high-to-low price token is spelled three ways across the catalog. It is
                    // inverse-pricerank in book, inverseprice in health/personal care item and
                    // sporting goods, and price with a leading minus in every other category that
                    // offers the option.
                    categoryXml.append( "<Value>inverse-pricerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    // Publication date ordering appears only in book. Movie and music have a
                    // differently worded release-date option, each with its own token.
                    categoryXml.append( "<Name>Publication date: newer to older</Name>");
                    categoryXml.append( "<Value>daterank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    // Wherever an Alphabetical: Z to A option appears, its token is titlerank with
                    // a leading minus, and the matching A to Z option uses titlerank unchanged.
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    // The featured sort is labelled Featured items in book and movie and plain
                    // Featured elsewhere. Its token varies by category among relevancerank,
                    // psrank, pmrank and relevance, so the label alone does not determine the
                    // Value.
                    categoryXml.append( "<Name>Featured items</Name>");
                    categoryXml.append( "<Value>relevancerank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>");
        categoryXml.append( "</Category>");

        // The movie category searches the Video index with Title, Actor and Director inputs ahead
        // of Sort By, and offers six sort options.
        categoryXml.append( "<Category Name=\"movie\">");
        categoryXml.append( "<SearchIndex>Video</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/movies.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Title</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Actor</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Director</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    // Movie uses the bare token price for low-to-high and price with a leading
                    // minus for high-to-low. Music, electronics, kitchen item, PC hardware,
                    // photography, software, tool, toy and video game use the same pair.
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Release date: newer to older</Name>");
                    // The release-date token here is -video-release-date. Music's option with the
                    // same label uses orig-rel-date instead, so the two options cannot share one
                    // definition.
                    categoryXml.append( "<Value>-video-release-date</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured items</Name>");
                    categoryXml.append( "<Value>relevancerank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>");
        categoryXml.append( "</Category>");

        // Music puts Artist first, then Title and Keywords, before Sort By. It has seven sort
        // options, including both alphabetical directions and a release-date option.
        categoryXml.append( "<Category Name=\"music\">");
        categoryXml.append( "<SearchIndex>Music</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/music.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Artist</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Title</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");

                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");

                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Release date: newer to older</Name>");
                    categoryXml.append( "<Value>orig-rel-date</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    // Music, PC hardware, video game and wireless accessory are the categories
                    // whose Featured token is psrank.
                    categoryXml.append( "<Value>psrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>");
        categoryXml.append( "</Category>");

        // Electronics uses the Name, Keywords, Brand, Sort By field layout, which health/personal
        // care item, software, sporting goods, tool and video game share. It offers six sort
        // options.
        categoryXml.append( "<Category Name=\"electronics\">");
        categoryXml.append( "<SearchIndex>Electronics</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/electronics.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Average customer review: high to low</Name>");
                    categoryXml.append( "<Value>reviewrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    // Electronics, health/personal care item, photography, software, tool, toy and
                    // wireless item all use pmrank as their Featured token.
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // This category's name contains spaces and a slash, both legal as they are inside an XML
        // attribute value. The details document repeats the identical text in its Name element, so
        // the two must be changed together.
        categoryXml.append( "<Category Name=\"health/personal care item\">");
        categoryXml.append( "<SearchIndex>HealthPersonalCare</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/healthcare.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    // Newest Arrivals and On Sale, with the tokens launch-date and sale-flag,
                    // occur only here and in sporting goods. There the first label is written
                    // Newest arrivals, with a lower-case a.
                    categoryXml.append( "<Name>Newest Arrivals</Name>");
                    categoryXml.append( "<Value>launch-date</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>pricerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>inverseprice</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>On Sale</Name>");
                    categoryXml.append( "<Value>sale-flag</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Kitchen item lists Brand before Name and Keywords, the same order as PC hardware and
        // photography. Its five sort options have no featured entry. That makes it the only
        // category under Categories that has sort options but no Featured choice.
        categoryXml.append( "<Category Name=\"kitchen item\">");
        categoryXml.append( "<SearchIndex>Kitchen</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/kitchen.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // PC hardware shares kitchen item's field order and offers five sort options, ending with
        // Featured as psrank.
        categoryXml.append( "<Category Name=\"PC hardware\">");
        categoryXml.append( "<SearchIndex>PCHardware</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/pchardware.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>psrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Photography has the Brand, Name, Keywords order and six sort options, with both
        // alphabetical directions and Featured as pmrank.
        categoryXml.append( "<Category Name=\"photography\">");
        categoryXml.append( "<SearchIndex>Photo</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/photography.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Restaurant is the only category under Categories whose default sort is not Best Selling:
        // its Sort By field, its Default and its first Option all read Alphabetical: A to Z. Its
        // City and Cuisine inputs appear in no other category, and it has just two sort options.
        categoryXml.append( "<Category Name=\"restaurant\">");
        categoryXml.append( "<SearchIndex>Restaurants</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/restaurant.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>City</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Cuisine</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Alphabetical: A to Z</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Alphabetical: A to Z</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    // Restaurant's Featured option uses the token relevance, which no other
                    // category uses.
                    categoryXml.append( "<Value>relevance</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Software has the common Name, Keywords, Brand layout and five sort options, with no Z to
        // A choice.
        categoryXml.append( "<Category Name=\"software\">");
        categoryXml.append( "<SearchIndex>Software</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/software.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>");
        categoryXml.append( "</Category>");

        // Sporting goods shares several things with health/personal care item: the pricerank and
        // inverseprice price tokens, and the launch-date and sale-flag options. Its Featured
        // token, however, is relevancerank rather than pmrank.
        categoryXml.append( "<Category Name=\"sporting goods\">");
        categoryXml.append( "<SearchIndex>SportingGoods</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/sportgoods.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>pricerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>inverseprice</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Newest arrivals</Name>");
                    categoryXml.append( "<Value>launch-date</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>On Sale</Name>");
                    categoryXml.append( "<Value>sale-flag</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>relevancerank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>");
        categoryXml.append( "</Category>");

        // Tool repeats the Name, Keywords, Brand layout and offers six sort options, including
        // both alphabetical directions.
        categoryXml.append( "<Category Name=\"tool\">");
        categoryXml.append( "<SearchIndex>Tools</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/tools.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Toy has only Name and Keywords as inputs, with no Brand field.
        categoryXml.append( "<Category Name=\"toy\">");
        categoryXml.append( "<SearchIndex>Toys</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/toys.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    // Sorting by age exists only in toy. Its token -age-min begins with a minus,
                    // as do -price and -titlerank.
                    categoryXml.append( "<Name>Age: high to low</Name>");
                    categoryXml.append( "<Value>-age-min</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Video game takes the common Name, Keywords, Brand layout, five sort options, and psrank
        // for Featured.
        categoryXml.append( "<Category Name=\"video game\">");
        categoryXml.append( "<SearchIndex>VideoGames</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/videogame.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Brand</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: low to high</Name>");
                    categoryXml.append( "<Value>price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Price: high to low</Name>");
                    categoryXml.append( "<Value>-price</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>psrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Wireless item and wireless accessory both offer only Name and Keywords before Sort By;
        // this one has four sort options.
        categoryXml.append( "<Category Name=\"wireless item\">");
        categoryXml.append( "<SearchIndex>Wireless</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/wireless.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: A to Z</Name>");
                    categoryXml.append( "<Value>titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Alphabetical: Z to A</Name>");
                    categoryXml.append( "<Value>-titlerank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>pmrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Wireless accessory ties with restaurant for the fewest sort options under Categories:
        // two, Best Selling and Featured.
        categoryXml.append( "<Category Name=\"wireless accessory\">");
        categoryXml.append( "<SearchIndex>WirelessAccessories</SearchIndex>");
            categoryXml.append( "<Icon>");
                categoryXml.append( "<Path>/Resources/waccessories.PNG</Path>");
                categoryXml.append( "<Height>16</Height>");
                categoryXml.append( "<Width>16</Width>");
            categoryXml.append( "</Icon>");
            categoryXml.append( "<Criteria>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Name</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Keywords</Name>");
                    categoryXml.append( "<Control>Input</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>default</InitialValue>");
                categoryXml.append( "</Field>");
                categoryXml.append( "<Field>");
                    categoryXml.append( "<Name>Sort By</Name>");
                    categoryXml.append( "<Control>Display</Control>");
                    categoryXml.append( "<Type>AlphaNumeric</Type>");
                    categoryXml.append( "<MaxLength>100</MaxLength>");
                    categoryXml.append( "<InitialValue>Best Selling</InitialValue>");
                categoryXml.append( "</Field>");
            categoryXml.append( "</Criteria>");

            categoryXml.append( "<SortOptions>");
                categoryXml.append( "<Default>Best Selling</Default>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Best Selling</Name>");
                    categoryXml.append( "<Value>salesrank</Value>");
                categoryXml.append( "</Option>");
                categoryXml.append( "<Option>");
                    categoryXml.append( "<Name>Featured</Name>");
                    categoryXml.append( "<Value>psrank</Value>");
                categoryXml.append( "</Option>");
            categoryXml.append( "</SortOptions>   ");
        categoryXml.append( "</Category>");

        // Closes the searchable categories before the Lists section opens. Lists is a sibling
        // under the root, not a child of Categories, so this closing tag must come before it.
        categoryXml.append( "</Categories>");

        // Lists holds one Category, the Wish List. It uses the same element layout as the catalog
        // categories: Name attribute, SearchIndex, Icon, Criteria and SortOptions.
        categoryXml.append("<Lists>");
        categoryXml.append("<Category Name=\"Wish List\">");
        categoryXml.append("<SearchIndex>WishList</SearchIndex>");
            categoryXml.append("<Icon>");
                // The Wish List reuses the software category's icon path rather than having an
                // image of its own.
                categoryXml.append("<Path>/Resources/software.PNG</Path>");
                categoryXml.append("<Height>16</Height>");
                categoryXml.append("<Width>16</Width>");
            categoryXml.append("</Icon>");
            categoryXml.append("<Criteria>");
                categoryXml.append("<Field>");
                    // The wish list's only input is an e-mail address, limited to 100 characters
                    // like the other text inputs, with the same literal default as its
                    // InitialValue.
                    categoryXml.append("<Name>E-mail Address</Name>");
                    categoryXml.append("<Control>Input</Control>");
                    categoryXml.append("<Type>AlphaNumeric</Type>");
                    categoryXml.append("<MaxLength>100</MaxLength>");
                    categoryXml.append("<InitialValue>default</InitialValue>");
                categoryXml.append("</Field>");
                categoryXml.append("<Field>");
                    categoryXml.append("<Name>Sort By</Name>");
                    categoryXml.append("<Control>Display</Control>");
                    categoryXml.append("<Type>AlphaNumeric</Type>");
                    categoryXml.append("<MaxLength>100</MaxLength>");
                    // Date Added is written three times in this block: as the Sort By initial
                    // value, as the Default, and as the first Option's name. Keep them identical,
                    // as in the categories above.
                    categoryXml.append("<InitialValue>Date Added</InitialValue>");
                categoryXml.append("</Field>");
            categoryXml.append("</Criteria>");

            categoryXml.append("<SortOptions>");
                categoryXml.append("<Default>Date Added</Default>");
                categoryXml.append("<Option>");
                    categoryXml.append("<Name>Date Added</Name>");
                    // Wish List tokens are CamelCase words (DateAdded, LastUpdated, Price), unlike
                    // the lower-case, often hyphenated tokens of the catalog categories. For
                    // Price, the Name and Value are the same text.
                    categoryXml.append("<Value>DateAdded</Value>");
                categoryXml.append("</Option>");
                categoryXml.append("<Option>");
                    categoryXml.append("<Name>Last Updated</Name>");
                    categoryXml.append("<Value>LastUpdated</Value>");
                categoryXml.append("</Option>");
                categoryXml.append("<Option>");
                    categoryXml.append("<Name>Price</Name>");
                    categoryXml.append("<Value>Price</Value>");
                categoryXml.append("</Option>");
            categoryXml.append("</SortOptions>");
        categoryXml.append("</Category>");
        categoryXml.append("</Lists>");

        // Closes the catalog root. After this, categoryXml is complete, and nothing more is
        // appended to it in this run.
        categoryXml.append("</AllCategories>");

        // Opens the details document, whose root Details holds a Fields list followed by a
        // Categories list. Its Field elements differ from the catalog criteria fields: each has
        // Name, Value, Control and InitialValue, with no Type or MaxLength. There are 22 of them,
        // so inserting or removing one shifts the position of every field after it in the list.
        detailXml.append("<Details>");
            detailXml.append("<Fields>");
                detailXml.append("<Field>");
                    detailXml.append("<Name>Small Image</Name>");
                    detailXml.append("<Value>SmallImage</Value>");
                    // Small Image and Rating Image are the only fields with Control Image; every
                    // other field uses Display.
                    detailXml.append("<Control>Image</Control>");
                    // Every field's InitialValue is the text 1, except Status, whose InitialValue
                    // is Available.
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");
                detailXml.append("<Field>");
                    detailXml.append("<Name>Rating</Name>");
                    detailXml.append("<Value>Rating</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");
                detailXml.append("<Field>");
                    detailXml.append("<Name>Rating Image</Name>");
                    detailXml.append("<Value>RatingImage</Value>");
                    detailXml.append("<Control>Image</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");
                detailXml.append("<Field>");
                    // Name and Value usually differ only by spacing, if at all. Here the name
                    // Default goes with the value Title, and the list price entry and # of Songs
                    // likewise carry values that do not repeat their names.
                    detailXml.append("<Name>Default</Name>");
                    detailXml.append("<Value>Title</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>List  </Name>");
                    detailXml.append("<Value>ListPrice</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Price</Name>");
                    detailXml.append("<Value>Price</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Status</Name>");
                    detailXml.append("<Value>Status</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>Available</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Author</Name>");
                    // Author, ISBN, Actor, Director, Brand and Artist reuse the names of catalog
                    // criteria fields. Here they are Display entries with InitialValue 1, not
                    // inputs.
                    detailXml.append("<Value>Author</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>ISBN</Name>");
                    detailXml.append("<Value>ISBN</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Actor</Name>");
                    detailXml.append("<Value>Actor</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Director</Name>");
                    detailXml.append("<Value>Director</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Brand</Name>");
                    detailXml.append("<Value>Brand</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Artist</Name>");
                    detailXml.append("<Value>Artist</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    // The # sign needs no escaping in XML text, so the name is emitted literally.
                    // Its Value, NumberOfTracks, shares no words with it.
                    detailXml.append("<Name># of Songs</Name>");
                    detailXml.append("<Value>NumberOfTracks</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Release Date</Name>");
                    detailXml.append("<Value>ReleaseDate</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Manufacturer</Name>");
                    detailXml.append("<Value>Manufacturer</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Model</Name>");
                    detailXml.append("<Value>Model</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Phone Number</Name>");
                    detailXml.append("<Value>PhoneNumber</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Address</Name>");
                    detailXml.append("<Value>Address</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    // Cuisine appears both as a restaurant criteria input in the catalog and as
                    // this display field.
                    detailXml.append("<Name>Cuisine</Name>");
                    detailXml.append("<Value>Cuisine</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Publisher</Name>");
                    detailXml.append("<Value>Publisher</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

                detailXml.append("<Field>");
                    detailXml.append("<Name>Platform</Name>");
                    detailXml.append("<Value>Platform</Value>");
                    detailXml.append("<Control>Display</Control>");
                    detailXml.append("<InitialValue>1</InitialValue>");
                detailXml.append("</Field>");

            detailXml.append("</Fields>");

            // The second section pairs each catalog category with a FieldOrder. Here the category
            // name is a child Name element rather than an attribute, and its text matches the
            // catalog's Name attribute exactly, including case, spaces and the slash. Sixteen
            // categories appear: every entry under Categories except All Products. The Wish List
            // from Lists has none.
            detailXml.append("<Categories>");

                detailXml.append("<Category>");
                detailXml.append("<Name>book</Name>");
                // A FieldOrder is a comma-separated list of integers with no spaces. Every list in
                // this section starts with the same seven values, 3,0,1,2,4,5,6. All values lie
                // between 0 and 21, and no list repeats a value. The lists differ only in what
                // follows the seventh value, which here is the single value 7.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,7</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>movie</Name>");
                // Movie's list ends with 9 and 10, nine values in all.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,9,10</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>music</Name>");
                // Music's list has ten values. So do those of electronics, PC hardware,
                // photography, restaurant, software, tool and video game.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,12,13,14</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>electronics</Name>");
                // Electronics, PC hardware and photography carry the identical list ending
                // 11,15,16. Tool uses the same three values in the order 11,16,15, so copying one
                // list over the other changes the order, not the set of values.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,11,15,16</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>health/personal care item</Name>");
                // Health/personal care item, kitchen item and sporting goods share the tail 15,11.
                // Toy ends with 16,15, and both wireless categories end with 15,16.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,15,11</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>kitchen item</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,15,11</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>PC hardware</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,11,15,16</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>photography</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,11,15,16</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>restaurant</Name>");
                // Restaurant's tail, 19,17,18, is not ascending. Values are emitted in the order
                // written, and nothing here sorts them.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,19,17,18</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>software</Name>");
                // Software ends with 20,14,11 and video game with 14,21,11; 20 and 21 appear in no
                // other list.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,20,14,11</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>sporting goods</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,15,11</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>tool</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,11,16,15</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>toy</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,16,15</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>video game</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,14,21,11</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>wireless item</Name>");
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,15,16</FieldOrder>");
                detailXml.append("</Category>");

                detailXml.append("<Category>");
                detailXml.append("<Name>wireless accessory</Name>");
                // The two wireless categories carry the same list, but each still needs its own
                // entry because each entry names only one category.
                detailXml.append("<FieldOrder>3,0,1,2,4,5,6,15,16</FieldOrder>");
                detailXml.append("</Category>");

            // Closes the per-category list; the Details root closes right after, leaving detailXml
            // complete.
            detailXml.append("</Categories>");

        detailXml.append("</Details>");
    }

    /**
     * Builds the category and detail markup and returns a Vector holding two Readers over it,
     * category first: a StringReader and an InputStreamReader. The raw Vector holds Objects, so
     * callers must cast each element back to Reader.
     */
    public final static synchronized Vector getXmlReaders() {

        // This variable is assigned only after both readers exist, so the method either returns a
        // filled Vector or exits with an exception; it never returns null.
        Vector readerVector = null;

        // The shared buffers are emptied first, so each call holds one copy of the markup.
        // appendXml has to run before they are turned into strings, or both readers would see no
        // text.
        categoryXml.setLength(0);
        detailXml.setLength(0);
        // Runs inside the class-wide lock of this synchronized static method, so no other call can
        // clear or append to the shared buffers between the reset above and the copies below.
        appendXml();
        ByteArrayInputStream detailArrayInputStream = null;

        // new String(StringBuffer) copies the buffer's current characters. The strings, and the
        // readers built over them, therefore stay unchanged when a later call clears and refills
        // the same buffer.
        String categoryXMLtoString = new String(categoryXml);
        // Copies the details markup the same way. From here on the buffers can be reused without
        // touching anything this call returns.
        String detailXMLtoString = new String(detailXml);

        // getBytes with no argument encodes with the platform default charset, and the
        // InputStreamReader created below decodes with that same default. Within one JVM, the
        // bytes therefore turn back into the same characters.
        byte[] detailByteArray = detailXMLtoString.getBytes();

        // ByteArrayInputStream reads straight from detailByteArray without copying it. Once this
        // method returns, nothing else refers to that array.
        detailArrayInputStream = new ByteArrayInputStream(detailByteArray);

        // Both readers sit in memory. Closing a string or ByteArrayInputStream has no effect, so a
        // reader that is never closed leaves no file or socket open.
        // CategoryParser rewinds the category reader with reset() before every load, which an
        // InputStreamReader refuses, so that one reads the string itself.
        StringReader categoryFileReader = new StringReader(categoryXMLtoString);
        // The details reader yields the markup once, from start to end. InputStreamReader does not
        // support mark and reset, so a second pass needs another call to getXmlReaders.
        InputStreamReader detailFileReader = new InputStreamReader(detailArrayInputStream);

        // A new Vector is made on every call, so callers never share one list or one read
        // position.
        readerVector = new Vector();
        // Index 0 receives the catalog reader.
        readerVector.addElement(categoryFileReader);
        // Index 1 receives the details reader; swapping these two lines would swap what each index
        // holds.
        readerVector.addElement(detailFileReader);

        return readerVector;
    }
}
