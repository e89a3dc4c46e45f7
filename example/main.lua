-- A Corona app's main.lua that shows IronSource ads through the plugin.
local ironsource = require "plugin.bubadu.lib_ads.ironsource"

local function printEvent(event)
  local fields = {}
  for key, value in pairs(event) do
    fields[#fields + 1] = key .. "=" .. tostring(value)
  end
  table.sort(fields)
  print(event.name .. ": " .. table.concat(fields, " "))
end

Runtime:addEventListener("IronsourceEvent", printEvent)
Runtime:addEventListener("IronsourceImpressionEvent", printEvent)

ironsource.SetDebugMode(true)
ironsource.enable_impression_listener(true)

-- app key, GDPR consent, GDPR applies, mediation, lifecycle events, demandOnly mode, family policy
print("init", ironsource.init("example_app_key", true, true, true, true, false, true))

print("load_interstitial", ironsource.load_interstitial())
print("is_interstitial_loaded", ironsource.is_interstitial_loaded())
print("show_interstitial", ironsource.show_interstitial("Main_Menu"))

print("is_video_loaded", ironsource.is_video_loaded())
print("show_video", ironsource.show_video())

ironsource.set_auto_banner_sticker(true, 2)
-- placement, position, size, width, height, margin top, reset
print("load_banner", ironsource.load_banner("", "bottom", "BANNER"))
