<?xml version="1.0" encoding="UTF-8"?>
<!-- Tafseer text (Tafseer_Pages.TextData / TextData2, or the same fields from the web service) to
     the HTML page the tafseer WebViews show. Takes any well-formed XML: the content of the root
     element (of <body> when the root is <html>) becomes the page body, and elements with their
     attributes are copied by name, so markup such as <p>, <b>, <br/>, <span class="aya"> keeps its
     meaning. Comments and processing instructions are dropped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="no"/>

    <xsl:template match="/">
        <html dir="rtl">
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1"/>
                <style type="text/css">
                    body { direction: rtl; margin: 8px; font-size: 20px; line-height: 1.8;
                           text-align: justify; color: #212121; background: #FFFDF5; }
                    p { margin: 0 0 0.6em 0; }
                    .aya, aya { color: #00695C; font-weight: bold; }
                </style>
            </head>
            <body>
                <xsl:variable name="body" select="/*[local-name()='html']/*[local-name()='body']"/>
                <xsl:choose>
                    <xsl:when test="$body">
                        <xsl:apply-templates select="$body/node()"/>
                    </xsl:when>
                    <xsl:otherwise>
                        <xsl:apply-templates select="/*/node()"/>
                    </xsl:otherwise>
                </xsl:choose>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="*">
        <xsl:element name="{local-name()}">
            <xsl:copy-of select="@*"/>
            <xsl:apply-templates select="node()"/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="comment()|processing-instruction()"/>
</xsl:stylesheet>
