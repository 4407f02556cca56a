<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Urteile</title>
  <maps>
    <homeID>Urteile_home</homeID>
    <mapref location="help/Urteile.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Inhalt</label>
    <type>javax.help.TOCView</type>
    <data>help/UrteileTOC.xml</data>
  </view>
</helpset>
